/*
 * Loads a YAML file from the plugin's data folder and builds Configurable objects from its
 * sections, lists and references. The usual path starts in getRelationMap, which reads two lists
 * from each sub-section of a relations section through getConfigurablesFromList. Each list entry
 * is either an inline map built by MapBasedYmlObject or the name of a section in a shared cousin
 * section, built by getConfigurableFromSection through SectionBasedYmlObject. Errors confined to
 * one entry or relation are reported as warnings and skipped. A missing required section or list
 * throws UnexpectedConfigurationException.
 */
package com.github.prisarix.damagepotioneffects.configuration;

import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnexpectedConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnlocatedConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.Configurable;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.MapBasedYmlObject;
import com.github.prisarix.damagepotioneffects.configuration.configurable.structural.SectionBasedYmlObject;
import com.github.prisarix.damagepotioneffects.utils.CollectionUtils;
import com.github.prisarix.damagepotioneffects.utils.ConfigurationUtil;
import com.github.prisarix.damagepotioneffects.utils.MessageUtil;
import com.google.common.collect.LinkedListMultimap;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.jetbrains.annotations.NotNull;

public class OnyxianConfiguration extends YamlConfiguration {


	public OnyxianConfiguration(Plugin plugin, @NotNull String fileName) throws UnlocatedConfigurationException{
		super();
		// The name is given without an extension, so "config" becomes config.yml, both for the
		// file in the data folder and for the bundled resource.
		fileName = fileName + ".yml";
		try {

			File configFile = new File(plugin.getDataFolder(),fileName);
			// On first run the bundled default is copied without overwriting, so an existing
			// edited file is kept; load then parses whichever file is present.
			if(!configFile.exists()){
				plugin.saveResource(fileName,false);
			}
			super.load(configFile);

		} catch (IOException | InvalidConfigurationException e) {
			// I/O errors and YAML parse errors both surface as UnlocatedConfigurationException,
			// which carries the file name but no section location.
			throw new UnlocatedConfigurationException("Could not load the fie:" + fileName,e);
		}

	}

	/**
	 * Gets a single configurable object from a configuration section.
	 * @param configurableType The class that is expected to be created from the data in those sections, must implement the "Configurable" interface.
	 * @param compoundObjectSection The ConfigurationSection that represents an "compound" object.
	 * @param localReferencesSection The ConfigurationSection that store configuration sections that can be referenced within the context of compoundObjectSection, if null, that isn't allowed.
	 * @param cousinSection The ConfigurationSection where shared, referenceable configuration sections are stored.
	 * @return A configurable of type T
	 * @param <T> The type of configurable to create.
	 * @throws UnexpectedConfigurationException If the creation the configurable object fails.
	 */
	public<T extends Configurable> T getConfigurableFromSection(Class<T> configurableType, ConfigurationSection compoundObjectSection, ConfigurationSection localReferencesSection, ConfigurationSection cousinSection) throws UnexpectedConfigurationException {
	   SectionBasedYmlObject compoundObject = new SectionBasedYmlObject(compoundObjectSection,localReferencesSection,cousinSection,null);

		try {
			return compoundObject.createConfigurable(configurableType);
		} catch (UnlocatedConfigurationException e) {
			// The failure is rethrown tied to the section as UnexpectedConfigurationException,
			// which getRelationMap catches per relation and turns into a warning instead of
			// aborting.
			throw new UnexpectedConfigurationException(compoundObjectSection, ConfigurationUtil.getSectionName(compoundObjectSection) + " Is not a valid " + configurableType.getSimpleName(),e);
		}
	}



	/**
	 * An UnlocatedConfigurationException from an inline map is not rewrapped here, so it passes
	 * through getRelationMap uncaught and aborts the whole settings load.
	 */
	public<T extends Configurable> T getConfigurableFromListedMap(Class<T> configurableType, Map<String,Object> objectEntry, String listName, ConfigurationSection cousinSection) throws UnexpectedConfigurationException, UnlocatedConfigurationException{
		return new MapBasedYmlObject(objectEntry,listName,cousinSection).createConfigurable(configurableType);
	}



	public<T extends Configurable> List<T> getConfigurablesFromList(Class<T> configurableType, ConfigurationSection containingSection, String listName, ConfigurationSection cousinSection) throws UnexpectedConfigurationException, UnlocatedConfigurationException{
		List<?> listedObjects = getValidListOrWrap(containingSection,listName);
		List<T> createdConfigurables = new LinkedList<>();
		for(Object listedObject : listedObjects){
			// Map entries are inline objects and every other entry is a reference; non-strings are
			// converted with toString, so the number 5 looks up the section named "5".
			if(listedObject instanceof Map){
				createdConfigurables.add(getConfigurableFromListedMap(configurableType, CollectionUtils.safelyCastMap((Map<?, ?>) listedObject, String.class, Object.class),listName,cousinSection));
			}else{
				String listedReference;
				if(listedObject instanceof String){
					listedReference = (String) listedObject;
				}else{
					listedReference = listedObject.toString();
				}
				// A reference that is not local is looked up by name in cousinSection. A missing
				// name or a null cousinSection only warns and drops that entry, so the result can
				// be shorter than the YAML list, or empty.
				if(!ConfigurationUtil.isLocalReferenceAttempt(listedReference)){
					if(cousinSection != null){
						if(cousinSection.isConfigurationSection(listedReference)){
							ConfigurationSection referencedSection = cousinSection.getConfigurationSection(listedReference);
							createdConfigurables.add(getConfigurableFromSection(configurableType,referencedSection,null,cousinSection));
						}else{
							MessageUtil.sendWarning(new UnexpectedConfigurationException(listName,"The list contains a reference: \"" + listedReference + "\" that doesn't exist inside " + ConfigurationUtil.getSectionName(cousinSection)));
						}
					}else{
						MessageUtil.sendWarning(new UnexpectedConfigurationException(listName,"The list contains a reference: \"" + listedReference + "\" , but there is no section where references of this type are stored."));
					}
				}else{
					// A list has no keyed siblings to resolve a local reference against, so such
					// entries only warn; the hint to move the object is added only when a cousin
					// section exists.
					String exceptionText = "The list entry: " + listedReference + " Is trying to reference another entry inside the list, but that is impossible";
					if(cousinSection != null){
						exceptionText+= ". Please consider moving the object to " + ConfigurationUtil.getSectionName(cousinSection) + " In order to be able to copy it";
					}
					MessageUtil.sendWarning(new UnexpectedConfigurationException(listName,exceptionText));
				}

			}
		}
		return createdConfigurables;
	}

	/**
	 * Builds one configurable per top-level key: sub-sections are built directly, with
	 * configurablesSection as their local-reference scope, and scalar values are treated as
	 * references. Unlike getConfigurablesFromList, a broken reference throws here, so one bad key
	 * fails the whole call.
	 */
	public<T extends Configurable> List<T> getConfigurablesFromSection(Class<T> configurableType, ConfigurationSection configurablesSection, ConfigurationSection cousinSection ) throws UnexpectedConfigurationException, UnlocatedConfigurationException{
		List<T> createdConfigurables = new LinkedList<>();
		for(String key : configurablesSection.getKeys(false)){
			if(configurablesSection.isConfigurationSection(key)){
				createdConfigurables.add(getConfigurableFromSection(configurableType,configurablesSection.getConfigurationSection(key),configurablesSection,cousinSection));
			}else{
				String reference;
				if(configurablesSection.isString(key)){
					reference = configurablesSection.getString(key);
				}else{
					reference = configurablesSection.get(key).toString();
				}
				// The 7-character "{local}" prefix points at a sibling key, so "{local}burn"
				// resolves to the sub-section "burn" of this same section; without the prefix the
				// name is looked up in cousinSection.
				if(reference.startsWith("{local}")){
					reference = reference.substring(7);
					if(configurablesSection.isConfigurationSection(reference)){
						createdConfigurables.add(getConfigurableFromSection(configurableType,configurablesSection.getConfigurationSection(reference),configurablesSection,cousinSection));
					}else{
						throw new UnexpectedConfigurationException(configurablesSection, key +  "contains a reference to another section inside the list: "  + reference + " But it doesn't exist." );
					}
				}else{
					if(cousinSection.isConfigurationSection(reference)){
						createdConfigurables.add(getConfigurableFromSection(configurableType,cousinSection.getConfigurationSection(reference),null,cousinSection));
					}else{
						throw new UnexpectedConfigurationException(configurablesSection, key +  "contains a reference to another section inside the list: "  + reference + " But it doesn't exist." );
					}
				}
			}
		}
		return createdConfigurables;
	}


	/**
	 * Only keys that hold sections are returned; scalar keys under the parent are skipped, and the
	 * order follows getKeys.
	 */
	private LinkedList<ConfigurationSection> getSubSections(ConfigurationSection parentSection){
		LinkedList<ConfigurationSection> subSections = new LinkedList<>();
		Set<String> parentSectionKeys = parentSection.getKeys(false);

		for(String parentSectionKey : parentSectionKeys){
			if(parentSection.isConfigurationSection(parentSectionKey)){
				subSections.add(parentSection.getConfigurationSection(parentSectionKey));
			}
		}
		return subSections;
	}

	/**
	 * Each sub-section of relationsSection is one relation, with keys listed under keyName and
	 * values under valueName. Every key is paired with every value, so 2 triggers and 3 effects
	 * add 6 entries, and each trigger gets the 3 effects in list order. Note that valueName comes
	 * after vSection in the parameter list.
	 */
	public @NotNull <K extends Configurable, V extends Configurable> LinkedListMultimap<K,V> getRelationMap(ConfigurationSection relationsSection, Class<K> keyType, String keyName, ConfigurationSection kSection, Class<V> valueType, ConfigurationSection vSection, String valueName) throws UnlocatedConfigurationException {
		// LinkedListMultimap keeps entries in insertion order, which is the order DamageListener
		// iterates them.
		LinkedListMultimap<K,V> relationMap = LinkedListMultimap.create();
		for(ConfigurationSection relationS : getSubSections(relationsSection)){
			try {
				List<K> keys = getConfigurablesFromList(keyType, relationS,keyName,kSection);
				List<V> values = getConfigurablesFromList(valueType,relationS,valueName,vSection);

				for(K key : keys){
					for(V value : values){
						relationMap.put(key,value);
					}
				}
			} catch (UnexpectedConfigurationException e) {
				MessageUtil.sendWarning(e);
			}
		}
		return relationMap;
	}

	/**
	 * Used for sections that must exist: it returns the sub-section or throws, never null.
	 */
	public ConfigurationSection getValidSection(ConfigurationSection parentSection, String key) throws UnexpectedConfigurationException{
		if(parentSection.isConfigurationSection(key)){
			return parentSection.getConfigurationSection(key);
		}else{
			throw new UnexpectedConfigurationException(parentSection, ConfigurationUtil.getSectionName(parentSection) + " configuration section should contain a \"" + key + "\" section, but that isn't the case.");
		}
	}

	private List<?> getValidListOrWrap(ConfigurationSection containingSection, String listName) throws UnexpectedConfigurationException{
		if(containingSection.isList(listName)){
			return containingSection.getList(listName);
		}else if(containingSection.contains(listName)){
			// A single value that is not a list becomes a one-element list, so "damage triggers:
			// fall" is read like "damage triggers: [fall]".
			LinkedList<Object> list = new LinkedList<>();
			list.add(containingSection.get(listName));

			return list;
		}else{
			throw new UnexpectedConfigurationException(containingSection, ConfigurationUtil.getSectionName(containingSection) + " configuration section should contain a \"" + listName + "\" list, but it doesn't contain" + listName + " At all." );
		}
	}


}
