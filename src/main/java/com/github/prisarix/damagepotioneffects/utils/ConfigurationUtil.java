package com.github.prisarix.damagepotioneffects.utils;

import org.bukkit.configuration.ConfigurationSection;

public final class ConfigurationUtil {

    /**
     * The section's path for configuration messages, "root" for a file's root and "none" for null.
     */
    public static String getSectionName(ConfigurationSection section) {
        if (section == null) {
            return "none";
        }
        String path = section.getCurrentPath();
        return path.isEmpty() ? "root" : path;
    }

    /**
     * The YAML key of a Java field: "damageRequired" is read as "damage required".
     */
    public static String getHumanFieldName(String fieldName) {
        return fieldName.replaceAll("([A-Z])", " $1").toLowerCase();
    }

    /**
     * "(copy:NAME)", or "(copy:(local:NAME))" for a local section.
     */
    public static boolean isCopyAttempt(String value) {
        return value.startsWith("(copy:") && value.endsWith(")");
    }

    /**
     * "(local:NAME)"
     */
    public static boolean isLocalReferenceAttempt(String value) {
        return value.startsWith("(local:") && value.endsWith(")");
    }
}
