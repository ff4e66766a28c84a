package com.github.prisarix.damagepotioneffects.configuration.base.exceptions;

/**
 * Configuration error that the plugin cannot run without, wrapping what caused it.
 */
public class SevereConfigurationException extends Exception {

    public SevereConfigurationException(String errorMessage, Exception exception) {
        super(errorMessage, exception);
    }
}
