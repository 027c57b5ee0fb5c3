/*
 * Immutable event carrying the name of the sound to play, fixed when it is constructed.
 */
package com.fenneLin.utils;

/**
 * Asks for a sound to be played, named like its raw resource ("sound_right").
 */
public class SoundEvent {
    private final String soundName;

    public SoundEvent(String soundName) {
        this.soundName = soundName;
    }

    public String getSoundName() {
        return soundName;
    }
}
