// Stand-in for the React Native bridge's context: its runtime is a JS engine and native libraries
// that can't run on the JVM. It wraps an Android context, and the events native modules send to
// JavaScript are recorded in a list that a caller playing JS reads with getEmittedEvents().
package com.facebook.react.bridge;

import android.content.Context;
import android.content.ContextWrapper;

import com.facebook.react.modules.core.DeviceEventManagerModule.RCTDeviceEventEmitter;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The context native modules run in; it records the device events they emit. */
public class ReactApplicationContext extends ContextWrapper {

    private final List<Event> emittedEvents = new CopyOnWriteArrayList<>();

    private final RCTDeviceEventEmitter eventEmitter =
            (eventName, data) -> emittedEvents.add(new Event(eventName, data));

    /** Creates a context wrapping the given one. */
    public ReactApplicationContext(Context base) {
        super(base);
    }

    /**
     * Returns the JavaScript module of the given interface. Only
     * {@link RCTDeviceEventEmitter} exists here; its events are recorded on this context.
     *
     * @throws IllegalArgumentException for any other interface
     */
    public <T extends JavaScriptModule> T getJSModule(Class<T> moduleInterface) {
        if (moduleInterface != RCTDeviceEventEmitter.class) {
            throw new IllegalArgumentException("No JavaScript module " + moduleInterface.getName());
        }
        return moduleInterface.cast(eventEmitter);
    }

    /** Returns the events emitted so far, oldest first, as a read-only live view. */
    public List<Event> getEmittedEvents() {
        return Collections.unmodifiableList(emittedEvents);
    }

    /** A device event sent to JavaScript. */
    public static final class Event {

        private final String name;
        private final Object data;

        Event(String name, Object data) {
            this.name = name;
            this.data = data;
        }

        /** Returns the event's name. */
        public String getName() {
            return name;
        }

        /** Returns the data sent with the event as passed by native code, possibly null. */
        public Object getData() {
            return data;
        }

        @Override
        public String toString() {
            return name + "=" + data;
        }
    }
}
