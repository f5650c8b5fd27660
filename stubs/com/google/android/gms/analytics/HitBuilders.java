/*
 * Stand-in for Google Analytics' HitBuilders: an event hit is a map of its fields.
 */
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class EventBuilder {

        private final Map<String, String> fields = new HashMap<String, String>();

        /** setValue */
        public EventBuilder a(long value) {
            fields.put("value", String.valueOf(value));
            return this;
        }

        /** setCategory */
        public EventBuilder a(String category) {
            fields.put("category", category);
            return this;
        }

        /** setAction */
        public EventBuilder b(String action) {
            fields.put("action", action);
            return this;
        }

        /** setLabel */
        public EventBuilder c(String label) {
            fields.put("label", label);
            return this;
        }

        /** build */
        public Map<String, String> a() {
            return new HashMap<String, String>(fields);
        }
    }
}
