/*
 * Reports a configuration error that has no section to point at, carrying only a message and an
 * optional cause.
 */
package com.github.prisarix.damagepotioneffects.configuration.base.exceptions;

public class UnlocatedConfigurationException extends Exception {

    public UnlocatedConfigurationException(String errorMessage) {
        super(errorMessage);
    }

    public UnlocatedConfigurationException(String errorMessage, Exception exception) {
        super(errorMessage, exception);
    }
}
