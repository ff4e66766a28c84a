/*
 * Wraps one list entry, a single-key map from the entry's name to its fields, as a YmlObject. The
 * constructor resolves a "default from" key by merging in fields of a named section under
 * remoteReferencesSection, and the entry's own values win. References that
 * ConfigurationUtil.isLocalReferenceAttempt accepts are refused, because a list entry has no local
 * section. getField returns raw values, except strings of the form "(copy:name)", which are read
 * from the same key of that remote section. A missing key surfaces as NullPointerException, which
 * Configurable.getField turns into its default value.
 */
package com.github.prisarix.damagepotioneffects.configuration.configurable.structural;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnexpectedConfigurationException;
import com.github.prisarix.damagepotioneffects.utils.CollectionUtils;
import com.github.prisarix.damagepotioneffects.utils.ConfigurationUtil;

import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MapBasedYmlObject extends YmlObject {

    @NotNull
    private final Map<String, Object> fullRawObjectValues;
    @NotNull
    private final String listName;
    @NotNull
    private final String compoundObjectName;
    @Nullable
    private final ConfigurationSection remoteReferencesSection;

    public MapBasedYmlObject(@NotNull Map<String, Object> objectEntry, @NotNull String referenceListName, @Nullable ConfigurationSection cousinSection)
            throws UnexpectedConfigurationException {
        // Only the first key is used, and an empty map makes iterator().next() throw
        // NoSuchElementException. The name, list name and remote section are set before
        // createFullRawValues runs, because it reads them for lookups and error messages.
        compoundObjectName = objectEntry.keySet().iterator().next();
        listName = referenceListName;
        remoteReferencesSection = cousinSection;
        fullRawObjectValues = createFullRawValues(objectEntry);
    }

    @NotNull
    @SuppressWarnings("unchecked")
    private Map<String, Object> createFullRawValues(Map<String, Object> objectEntry) throws UnexpectedConfigurationException {
        // The entry's value must be a Map, otherwise Map.class.cast throws ClassCastException.
        Map<String, Object> objectFieldValues = CollectionUtils.safelyCastMap(Map.class.cast(objectEntry.values().iterator().next()), String.class, Object.class);
        // A "default from" that is not a String is ignored and stays in the map as an ordinary
        // field.
        if (objectFieldValues.containsKey("default from") && objectFieldValues.get("default from") instanceof String) {
            String reference = String.class.cast(objectFieldValues.get("default from"));
            if (ConfigurationUtil.isLocalReferenceAttempt(reference)) {
                String exceptionText = "The list entry:" + compoundObjectName
                        + " Is trying to default from another list entry, but that is impossible";
                if (remoteReferencesSection != null) {
                    exceptionText = exceptionText + ". Please consider moving the object to "
                            + ConfigurationUtil.getSectionName(remoteReferencesSection)
                            + " In order to be able to refer it";
                }
                throw new UnexpectedConfigurationException(listName, exceptionText);
            } else if (remoteReferencesSection != null && remoteReferencesSection.isConfigurationSection(reference)) {
                ConfigurationSection referencedSection = remoteReferencesSection.getConfigurationSection(reference);
                // The referenced section gets no local section and a fresh forbidden set. Its own
                // "default from" chain can therefore only follow remote references, and it is
                // checked for loops from there.
                SectionBasedYmlObject referencedObject = new SectionBasedYmlObject(referencedSection, null, remoteReferencesSection, null);
                // Example: the entry sets duration 20, and the section sets duration 60 and
                // intensity 2. The result keeps duration 20 and gains intensity 2.
                return mergeValues(objectFieldValues, referencedObject.getFullRawObjectValues());

            }
            throw new UnexpectedConfigurationException(listName,
                    "The list entry:" + compoundObjectName + " Is trying to default from: " + reference
                    + " But that doesn't exist inside " + ConfigurationUtil.getSectionName(remoteReferencesSection));

        }
        return objectFieldValues;
    }

    private Map<String, Object> mergeValues(Map<String, Object> baseMap, Map<String, Object> mapToComplete) {
        for (String entry : mapToComplete.keySet()) {
            // This uses containsKey rather than a null check, so a key the entry sets to null
            // still blocks the referenced value.
            if (!baseMap.containsKey(entry)) {
                baseMap.put(entry, mapToComplete.get(entry));
            }
        }
        return baseMap;
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public Object getField(@NotNull String fieldKey) throws IllegalArgumentException {
        if (fullRawObjectValues.containsKey(fieldKey)) {
            Object fieldValueAsObject = fullRawObjectValues.get(fieldKey);
            // Example: "(copy:poison)" is a copy request, and the next steps strip the
            // six-character prefix and the closing parenthesis to leave poison. "poison" or
            // "(copy:poison" is returned unchanged.
            if (!(fieldValueAsObject instanceof String && ((String) fieldValueAsObject).startsWith("(copy:")
                    && ((String) fieldValueAsObject).endsWith(")"))) {

                return fullRawObjectValues.get(fieldKey);
            }
            ConfigurationSection referencedSection = null;
            String reference = (String) fieldValueAsObject;
            // Remove the copy identifiers
            reference = reference.substring(6, reference.length() - 1);
            // Local references are rejected here for the same reason as in createFullRawValues.
            if (ConfigurationUtil.isLocalReferenceAttempt(reference)) {
                String exceptionText = "The list entry:" + compoundObjectName + " Inside: " + listName
                        + " Is trying to copy its value from another list entry, but that is impossible";
                if (remoteReferencesSection != null) {
                    exceptionText = exceptionText + ". Please consider moving the object to "
                            + ConfigurationUtil.getSectionName(remoteReferencesSection)
                            + " In order to be able to copy values from it";
                }
                throw new IllegalArgumentException(exceptionText);
            } else if (remoteReferencesSection != null && remoteReferencesSection.isConfigurationSection(reference)) {
                referencedSection = remoteReferencesSection.getConfigurationSection(reference);
            } else {
                throw new IllegalArgumentException("Found reference: " + reference + " on the field: " + fieldKey
                        + " but that doesn't exist inside " + ConfigurationUtil.getSectionName(remoteReferencesSection));
            }
            if (referencedSection != null) {
                SectionBasedYmlObject referencedObject;
                try {
                    // A failure while building the referenced object, such as a bad "default from"
                    // inside it, is rethrown as IllegalArgumentException. Configurable.getField
                    // reports that as an invalid value.
                    referencedObject = new SectionBasedYmlObject(referencedSection, null, remoteReferencesSection, null);
                } catch (UnexpectedConfigurationException e) {
                    throw new IllegalArgumentException("Found reference: " + reference + " on the field: " + fieldKey
                            + " but the refered object doesnt exist inside "
                            + ConfigurationUtil.getSectionName(remoteReferencesSection));
                }
                // The same key is read from the referenced object, so a copied value may itself be
                // a copy request that SectionBasedYmlObject resolves further.
                return referencedObject.getField(fieldKey);
            }
        }
        // This is reached only when the field is missing.
        throw new NullPointerException("Field \"" + fieldKey + "\" Doesn't exist inside" + compoundObjectName);
    }
}
