/*
 * Wraps a Bukkit ConfigurationSection as a YmlObject whose field values may be inherited or copied
 * from other sections. At construction, a "default from" string names a section. It is looked up
 * in localReferenceSection when ConfigurationUtil.isLocalReferenceAttempt accepts it, and in
 * remoteReferenceSection otherwise; that section is wrapped recursively and its fields fill keys
 * this section lacks. getField returns raw values, but a string accepted by
 * ConfigurationUtil.isCopyAttempt is resolved to the same key in the named section, again
 * recursively. forbiddenSections records the sections on the current chain, so a reference back
 * into it throws instead of recursing without end.
 */
package com.github.prisarix.damagepotioneffects.configuration.configurable.structural;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnexpectedConfigurationException;
import com.github.prisarix.damagepotioneffects.utils.ConfigurationUtil;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SectionBasedYmlObject extends YmlObject {

    private final Map<String, Object> fullRawObjectValues;
    @Nullable
    private final ConfigurationSection localReferenceSection;
    @Nullable
    private final ConfigurationSection remoteReferenceSection;
    @NotNull
    private final String compoundObjectSectionName;
    @NotNull
    private final Set<ConfigurationSection> forbiddenSections;
    @NotNull
    private final String allowedReferenceSections;

    public SectionBasedYmlObject(@NotNull ConfigurationSection compoundObjectSection,
            @Nullable ConfigurationSection localReferenceSection,
            @Nullable ConfigurationSection remoteReferenceSection,
            @Nullable Set<ConfigurationSection> forbiddenSections)
            throws UnexpectedConfigurationException {
        // One set is shared along a chain of references and grows by each section visited. A set
        // passed in by the caller is modified. A section already in it may not be referenced again.
        if (forbiddenSections == null) {
            forbiddenSections = new HashSet<>();
        }
        // This section joins the set before its own reference is resolved, so a reference to
        // itself or to any section earlier in the chain is caught. Example: A defaults from B and
        // B defaults from A. Building A gives {A}, building B gives {A, B}, and B's reference to A
        // is rejected.
        forbiddenSections.add(compoundObjectSection);
        this.forbiddenSections = forbiddenSections;
        compoundObjectSectionName = ConfigurationUtil.getSectionName(compoundObjectSection);
        this.localReferenceSection = localReferenceSection;
        this.remoteReferenceSection = remoteReferenceSection;
        allowedReferenceSections = getReferenceSectionsName();
        // This runs last because it reads both reference sections and uses
        // allowedReferenceSections in its error message.
        fullRawObjectValues = createFullRawValues(compoundObjectSection);
    }

    /**
     * Section names from ConfigurationUtil.getSectionName are appended with no separator, and with
     * neither section set the result is "{}".
     */
    private String getReferenceSectionsName() {
        StringBuilder referenceSectionsBuilder = new StringBuilder();
        referenceSectionsBuilder.append("{");
        if (localReferenceSection != null) {
            referenceSectionsBuilder.append(ConfigurationUtil.getSectionName(localReferenceSection));
        }
        if (remoteReferenceSection != null) {
            referenceSectionsBuilder.append(ConfigurationUtil.getSectionName(remoteReferenceSection));
        }
        referenceSectionsBuilder.append("}");
        return referenceSectionsBuilder.toString();
    }

    private Map<String, Object> createFullRawValues(ConfigurationSection compoundObjectSection)
            throws UnexpectedConfigurationException {
        if (!compoundObjectSection.isString("default from")) {
            // Without a string "default from", the section's own top-level values are the whole
            // result. getValues(false) keeps nested sections as ConfigurationSection values
            // instead of flattening their paths.
            return compoundObjectSection.getValues(false);
        }
        ConfigurationSection referencedSection = null;
        String reference = compoundObjectSection.getString("default from");
        if (ConfigurationUtil.isLocalReferenceAttempt(reference)) {
            // Drops the first seven characters and the last one; the remainder is looked up as a
            // section name inside localReferenceSection.
            reference = reference.substring(7, reference.length() - 1);
            if (localReferenceSection != null && localReferenceSection.isConfigurationSection(reference)) {
                referencedSection = localReferenceSection.getConfigurationSection(reference);
            } else {
                throw new UnexpectedConfigurationException(compoundObjectSection, "Found reference:" + reference + " But thats not a local section");
            }
        } else if (remoteReferenceSection != null && remoteReferenceSection.isConfigurationSection(reference)) {
            referencedSection = remoteReferenceSection.getConfigurationSection(reference);
        }
        if (referencedSection != null) {
            if (forbiddenSections.contains(referencedSection)) {
                throw new UnexpectedConfigurationException(compoundObjectSection, "Found reference: " + reference + " But that section refers back to this one");
            }
            // The same set is passed on, not a copy, so each section in a default chain stays
            // forbidden for the rest of that chain.
            SectionBasedYmlObject referencedObject = new SectionBasedYmlObject(referencedSection, localReferenceSection, remoteReferenceSection, forbiddenSections);
            // The merge keeps this section's values and only adds keys it lacks, so along a chain
            // the nearest section wins.
            return mergeValues(compoundObjectSection.getValues(false), referencedObject.getFullRawObjectValues());

        }
        throw new UnexpectedConfigurationException(compoundObjectSection, "Found reference: " + reference + " But that doesn't exist inside" + allowedReferenceSections);

    }

    private Map<String, Object> mergeValues(Map<String, Object> baseMap, Map<String, Object> mapToComplete) {
        for (String entry : mapToComplete.keySet()) {
            if (!baseMap.containsKey(entry)) {
                baseMap.put(entry, mapToComplete.get(entry));
            }
        }
        return baseMap;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public Object getField(@NotNull String fieldKey) throws NullPointerException, IllegalArgumentException {
        if (fullRawObjectValues.containsKey(fieldKey)) {
            Object fieldValueAsObject = fullRawObjectValues.get(fieldKey);
            if (fieldValueAsObject instanceof String && ConfigurationUtil.isCopyAttempt((String) fieldValueAsObject)) {

                ConfigurationSection referencedSection = null;
                // The next step drops the first six characters and the closing one. A local
                // reference then goes through a second strip of seven characters and one, as in
                // createFullRawValues.
                String reference = (String) fieldValueAsObject;
                // Remove the copy identifiers
                reference = reference.substring(6, reference.length() - 1);
                if (ConfigurationUtil.isLocalReferenceAttempt(reference)) {
                    if (localReferenceSection != null) {
                        reference = reference.substring(7, reference.length() - 1);

                        if (localReferenceSection.isConfigurationSection(reference)) {
                            referencedSection = localReferenceSection.getConfigurationSection(reference);
                            // A copy from a section on the current chain is refused, since the
                            // recursive getField below could otherwise loop between two sections
                            // copying the same key from each other.
                            if (forbiddenSections.contains(referencedSection)) {
                                throw new IllegalArgumentException("Found reference " + reference + " On the field: " + fieldKey + " But that section refers back to this one");
                            }
                            SectionBasedYmlObject referencedObject;
                            try {
                                // A copy of the set is passed so that resolving one field does not
                                // add sections to this object's set. Sharing it would make a
                                // second field copied from the same section fail as a false loop.
                                referencedObject = new SectionBasedYmlObject(referencedSection, localReferenceSection, remoteReferenceSection, new HashSet<>(forbiddenSections));
                            } catch (UnexpectedConfigurationException e) {
                                // This shouldnt happen, but whatever, we will handle it
                                throw new IllegalArgumentException("Found reference" + reference + "On the field: " + fieldKey
                                        + " But the refered object doesnt exist inside: " + allowedReferenceSections);
                            }
                            // Reads the same key in the referenced section, so copies can chain
                            // through several sections.
                            return referencedObject.getField(fieldKey);
                        } else {
                            throw new IllegalArgumentException("Found reference " + reference + " But it doesn't exist Inside: "
                                    + ConfigurationUtil.getSectionName(localReferenceSection));
                        }
                    } else {
                        throw new IllegalArgumentException("Found reference " + reference + " Trying to reference inside the local section,"
                                + " but for this section, this is not allowed");
                    }
                } else if (remoteReferenceSection != null) {
                    if (remoteReferenceSection.isConfigurationSection(reference)) {
                        referencedSection = remoteReferenceSection.getConfigurationSection(reference);
                        if (forbiddenSections.contains(referencedSection)) {
                            throw new IllegalArgumentException("Found reference " + reference + " On the field: " + fieldKey + " But that section refers back to this one");
                        }
                        SectionBasedYmlObject referencedObject;
                        try {
                            referencedObject = new SectionBasedYmlObject(referencedSection, localReferenceSection, remoteReferenceSection, new HashSet<>(forbiddenSections));
                        } catch (UnexpectedConfigurationException e) {
                            throw new IllegalArgumentException("Found reference" + reference + "On the field: " + fieldKey
                                    + " But the refered object doesnt exist inside: " + allowedReferenceSections);
                        }
                        return referencedObject.getField(fieldKey);
                    }
                    throw new IllegalArgumentException("Found reference " + reference + " But there is no remote object of name: "
                            + reference + "Inside: "
                            + ConfigurationUtil.getSectionName(remoteReferenceSection));
                } else {
                    throw new IllegalArgumentException("Found reference " + reference + " Trying to reference a remote section,"
                            + " but for this section, this is not allowed");
                }
            }
            // Values that are not copy requests, including nested sections, are returned as
            // stored.
            return fullRawObjectValues.get(fieldKey);
        } else {
            // Configurable.getField catches this NullPointerException and substitutes its default
            // value when one is given.
            throw new NullPointerException("Field: " + fieldKey + " Doesn't exist inside: " + compoundObjectSectionName);
        }
    }

    /**
     * Returns the stored map itself; the merge steps in both YmlObject classes only read from it.
     */
    public Map<String, Object> getFullRawObjectValues() {
        return fullRawObjectValues;
    }

    @Override
    public String toString() {
        return "SectionBasedYmlObject{" + "fullRawObjectValues=" + fullRawObjectValues + ", localReferenceSection=" + localReferenceSection + ", remoteReferenceSection=" + remoteReferenceSection + ", compoundObjectSectionName=" + compoundObjectSectionName + ", forbiddenSections=" + forbiddenSections + ", allowedReferenceSections=" + allowedReferenceSections + '}';
    }

}
