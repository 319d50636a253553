package com.velrotor.reader.base.exception;

/**
 * The app config lacks something a screen cannot do without.
 */
public class InvalidConfigurationException extends RuntimeException {
    public InvalidConfigurationException(String message) {
        super(message);
    }
}
