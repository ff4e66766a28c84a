/*
 * Signals a configuration problem tied to one section, building its message from a fixed prefix,
 * the section's name, a line separator and the reason. Callers pass either the live
 * ConfigurationSection, whose name comes from ConfigurationUtil.getSectionName, or just the
 * section's name as text, with or without a cause. The reason and the section can still be read
 * back through the getters.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.exceptions;

import com.github.prisarix.damagepotioneffects.utils.ConfigurationUtil;

import org.bukkit.configuration.ConfigurationSection;

public class UnexpectedConfigurationException extends Exception {
    /**
     * Holds the reason by itself, without the prefix and section name that the exception message
     * wraps around it.
     */
    private final String reason;
    private final ConfigurationSection problematicSection;


    public UnexpectedConfigurationException(ConfigurationSection problematicSection, String reason) {
        super("Found a problem while reading the section: " +
                ConfigurationUtil.getSectionName(problematicSection) + System.lineSeparator() + reason);
        this.problematicSection = problematicSection;
        this.reason = reason;
    }

    public UnexpectedConfigurationException(String problematicSectionAsString, String reason) {
        super("Found a problem while reading the section: " +
                problematicSectionAsString + System.lineSeparator() + reason);
        // Only the name is known here, so getProblematicSection returns null for exceptions built
        // from a text name.
        this.problematicSection = null;
        this.reason = reason;
    }

    public UnexpectedConfigurationException(String problematicSectionAsString, String reason, Exception e) {
        super("Found a problem while reading the section: " + problematicSectionAsString + System.lineSeparator() + reason, e);
        this.problematicSection = null;
        this.reason = reason;
    }

    public UnexpectedConfigurationException(ConfigurationSection problematicSection, String reason, Exception exception) {
        super("Found a problem while reading the section: " +
                ConfigurationUtil.getSectionName(problematicSection) + System.lineSeparator() + reason, exception);
        this.problematicSection = problematicSection;
        this.reason = reason;
    }

    public String getReason() {
        return reason;
    }

    public ConfigurationSection getProblematicSection() {
        return problematicSection;
    }
}
