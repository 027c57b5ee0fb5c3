/*
 * Immutable wrapper keeping a JSON string as given, without parsing it.
 */
package com.fenneLin.utils;

/**
 * A message for the web pages, carried as a JSON string ({"type":...,"payload":...}).
 */
public class JsonMessage {
    private final String json;

    public JsonMessage(String json) {
        this.json = json;
    }
}
