/*
 * Enum of attribute keys; with(value) turns any value into a string pair that Action.Event stores.
 */
package com.dalrira.android.cleaner.analysis;

/**
 * Keys an analytics event can carry. with(value) makes one key/value pair for Action.put.
 */
public enum Attribute {
    SEARCHPOSITION, CLICKPOSITION, APP_AD_TYPE, SHOWPOSITION, TIME, Source, TYPE;

    public Value with(Object value) {
        // Null becomes the empty string and other values go through String.valueOf, e.g.
        // TIME.with(42) gives key TIME, value "42".
        return new Value(this, value == null ? "" : String.valueOf(value));
    }

    /** One attribute with its value. */
    public static class Value {
        /**
         * Event.put uses key.name(), so the mixed-case Source stays "Source" in the sent map.
         */
        public final Attribute key;
        public final String value;

        Value(Attribute key, String value) {
            this.key = key;
            this.value = value;
        }
    }
}
