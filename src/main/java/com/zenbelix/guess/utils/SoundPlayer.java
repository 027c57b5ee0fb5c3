/*
 * Singleton that plays four short sound effects by name through a single SoundPool of up to 15
 * streams. init creates the pool, registers the load listener and starts loading every raw
 * resource. Loading is asynchronous: soundNames maps each pending sample id to its name until the
 * listener moves successful loads into loadedSamples. play and stop look up samples and streams by
 * name, and each name holds at most one playing stream. release frees the pool, and a later init
 * builds it again.
 */
package com.zenbelix.guess.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.fenneLin.utils.LogUtils;
import com.zenbelix.guess.R;

import java.util.HashMap;
import java.util.Map;

public class SoundPlayer {
    private static SoundPlayer instance = new SoundPlayer();

    public static SoundPlayer getInstance() {
        return instance;
    }

    /**
     * Pending loads only: sample id to name, removed when the load callback arrives.
     */
    private Map<Integer, String> soundNames = new HashMap<>();
    /**
     * Name to sample id, only for loads that reported success; play ignores names missing here.
     */
    private Map<String, Integer> loadedSamples = new HashMap<>();
    /**
     * Name to the stream id of its latest play, used so play and stop can end it.
     */
    private Map<String, Integer> streamIds = new HashMap<>();

    private SoundPool soundPool;
    private SoundPlayer() {
    }

    public void release() {
        try {
            if (soundPool == null) return;
            // Pauses active streams before the samples are unloaded and the pool released.
            soundPool.autoPause();
            for (int sampleId : loadedSamples.values()) {
                soundPool.unload(sampleId);
            }
            loadedSamples.clear();
            streamIds.clear();
            soundPool.release();
            soundPool = null;
        } catch (Throwable e) {
            LogUtils.error("SoundUtil", "releaseSoundPool", e);
        }
    }

    public void init(Context context) {
        try {
            // A second init while the pool exists does nothing, so the sounds are not loaded
            // twice.
            if (soundPool == null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    AudioAttributes attributes = new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build();
                    soundPool = new SoundPool.Builder()
                            .setMaxStreams(15)
                            .setAudioAttributes(attributes)
                            .build();
                } else {
                    soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC, 0);
                }
                // The listener is set before any load call so no completion callback is missed.
                soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                        LogUtils.log("SoundUtil", "sampleId=" + sampleId + ", status=" + status);
                        // The entry is removed whatever the status; a failed load (status not 0)
                        // leaves the name out of loadedSamples, so that sound never plays.
                        String soundName = soundNames.remove(sampleId);
                        if (status == 0) {
                            loadedSamples.put(soundName, sampleId);
                        }
                    }
                });
                // load returns the sample id at once, and the listener later receives that same
                // id, which is how the name is matched.
                soundNames.put(soundPool.load(context, R.raw.sound_coins_got, 1), "sound_coins_got");
                soundNames.put(soundPool.load(context, R.raw.sound_right, 1), "sound_right");
                soundNames.put(soundPool.load(context, R.raw.sound_wrong, 1), "sound_wrong");
                soundNames.put(soundPool.load(context, R.raw.sound_buy, 1), "sound_buy");
            }
        } catch (Throwable e) {
            LogUtils.error("SoundUtil", "createSoundPool", e);
        }
    }

    public void play(String soundName) {
        try {
            if (soundPool == null) return;
            // Stopping first keeps one stream per name: playing "sound_right" twice cuts off the
            // first.
            stop(soundName);
            // A name still loading, or one that failed, has no entry here and is silently skipped.
            Integer sampleId = loadedSamples.get(soundName);
            if (sampleId != null) {
                // Half volume on both channels, priority 0, loop 0 (play once), normal rate 1.
                int streamId = soundPool.play(sampleId, 0.5f, 0.5f, 0, 0, 1f);
                streamIds.put(soundName, streamId);
            }
        } catch (Throwable e) {
            LogUtils.error("SoundUtil", "playSound", e);
        }
    }

    public void stop(String soundName) {
        try {
            if (soundPool == null) return;
            Integer streamId = streamIds.remove(soundName);
            if (streamId != null) {
                soundPool.stop(streamId);
            }
        } catch (Throwable e) {
            LogUtils.error("SoundUtil", "stopSound", e);
        }
    }
}
