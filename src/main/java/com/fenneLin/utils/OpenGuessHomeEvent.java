/*
 * Immutable event whose string type is fixed at construction and passed on unchanged through
 * getType.
 */
package com.fenneLin.utils;

/**
 * Asks the guess page to open a home page: type "0" the red-packet home, "1" the fruit home.
 */
public class OpenGuessHomeEvent {
    private final String type;

    public OpenGuessHomeEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
