/*
 * Immutable event carrying the tab index as a string, handed out unchanged by getIndex.
 */
package com.fenneLin.utils;

/**
 * Asks the main screen to show the tab at the given index (a web page's gotoTab call).
 */
public class GotoTabEvent {
    private final String index;

    public GotoTabEvent(String index) {
        this.index = index;
    }

    public String getIndex() {
        return index;
    }
}
