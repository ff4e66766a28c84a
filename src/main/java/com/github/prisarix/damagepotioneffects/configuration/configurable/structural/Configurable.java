package com.github.prisarix.damagepotioneffects.configuration.configurable.structural;

import com.github.prisarix.damagepotioneffects.configuration.base.annotations.Creatable;
import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.ImpossibleTransformationException;
import com.github.prisarix.damagepotioneffects.configuration.base.exceptions.UnlocatedConfigurationException;
import com.github.prisarix.damagepotioneffects.configuration.base.transforming.TransformingUtil;
import com.github.prisarix.damagepotioneffects.utils.ConfigurationUtil;
import com.google.common.reflect.TypeToken;

import java.lang.reflect.Field;

/**
 * Subclasses fill their fields by calling getField with the exact Java field name. The lookup only
 * sees fields declared on the runtime class itself, not fields inherited from a superclass.
 */
public abstract class Configurable {

    private final YmlObject originObject;

    public Configurable(YmlObject originObject) {
        this.originObject = originObject;
    }

    /**
     * Get the value of a field inside a YmlObject.
     *
     * @param <T> The type to be returned as
     * @param fieldName The name of the field
     * @return The value of the field.
     * @throws UnlocatedConfigurationException If no value is found
     */
    public final <T> T getField(String fieldName) throws UnlocatedConfigurationException {
        // A null default means the field is required, so a missing value throws instead of
        // returning null.
        return getField(fieldName, null);
    }

    /**
     * Get the value of a field inside a YmlObject.
     *
     * @param <T> The type to be returned as
     * @param fieldName The name of the field
     * @param defaultValue The default value of the Object
     * @return The value of the field.
     * @throws UnlocatedConfigurationException If the value found is invalid. This means you can still use this method if
     * the value does not exist.
     */
    public final <T> T getField(String fieldName, T defaultValue)
            throws UnlocatedConfigurationException {
        // The YAML is read under the converted name, not under the Java field name.
        String humanFieldName = ConfigurationUtil.getHumanFieldName(fieldName);
        try {

            // YmlObject signals a missing key by throwing NullPointerException, which the catch
            // below turns into the default value.
            Object ymlFieldValue = originObject.getField(humanFieldName);
            Field fieldOfInterest = getClass().getDeclaredField(fieldName);
            if (fieldOfInterest.getDeclaredAnnotationsByType(Creatable.class).length == 0) {

                // The full generic type, for example List<EntityType>, is passed on so that list
                // element types get converted too.
                TypeToken fieldType = TypeToken.of(fieldOfInterest.getGenericType());
                return (T) TransformingUtil.transformObject(fieldType, ymlFieldValue);
            } else {
                // Field has to be creatable
                Class fieldCreator = fieldOfInterest.getAnnotation(Creatable.class).creator();
                // The bare Creator interface names no concrete creator, so it cannot be built.
                if (fieldCreator == Creator.class) {
                    throw new UnlocatedConfigurationException("The field " + fieldOfInterest.toString()
                            + " Has an invalid creator annotation. This is unexpected. Please report it ASAP.");
                }

                // Annotated fields are built as their creator type, not as the declared field
                // type.
                return (T) TransformingUtil.transformObject(TypeToken.of(fieldCreator), ymlFieldValue);
            }
        } catch (NoSuchFieldException | SecurityException e) {
            throw new UnlocatedConfigurationException("Could not find the class type of" + fieldName
                    + ". This is unexpected, please report it ASAP.", e);
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new UnlocatedConfigurationException("Could not find the value of field:" + humanFieldName, e);
        } catch (NullPointerException e) {
            // A field whose intended default is null cannot be optional, because null here means
            // required.
            if (defaultValue == null) {
                throw new UnlocatedConfigurationException("Could not find the value of field:" + humanFieldName, e);
            } else {
                return defaultValue;
            }
        } catch (ImpossibleTransformationException e) {
            throw new UnlocatedConfigurationException("The value of field " + humanFieldName + " is invalid.", e);
        }
    }
}
