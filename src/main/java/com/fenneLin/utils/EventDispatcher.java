/*
 * Keeps subscribers in a copy-on-write list, so registering or unregistering during delivery does
 * not disturb the loop in progress; all work goes through one main-looper Handler.
 */
package com.fenneLin.utils;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The SDK's one event bus. post() hands an event to every public one-argument method marked
 * {@link Subscribe} of every registered object whose parameter type accepts it, always on the main
 * thread (at once when posted there). postDelayed/removeCallbacks run tasks on the same thread.
 */
public class EventDispatcher {
    private static final EventDispatcher instance = new EventDispatcher();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void register(Object subscriber) {
        // Duplicates are ignored, so an object registered twice still gets each event once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(final Object event) {
        // On the main thread delivery is synchronous and finishes before post returns; from other
        // threads it is queued behind pending main-thread messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver(event);
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(event);
            }
        });
    }

    public void postDelayed(Runnable task, long delayMillis) {
        handler.postDelayed(task, delayMillis);
    }

    public void removeCallbacks(Runnable task) {
        handler.removeCallbacks(task);
    }

    private void deliver(Object event) {
        for (Object subscriber : subscribers) {
            // getMethods() lists only public methods, inherited ones included, so a non-public
            // handler is never found.
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // A parameter of a supertype also matches, e.g. an Object parameter receives every
                // event.
                if (method.isAnnotationPresent(Subscribe.class) && params.length == 1 && params[0].isInstance(event)) {
                    try {
                        method.invoke(subscriber, event);
                    } catch (Throwable e) {
                        // A throwing handler is logged and the remaining handlers still run.
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
