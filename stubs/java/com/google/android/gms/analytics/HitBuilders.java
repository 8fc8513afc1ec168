// Stand-in for Google Analytics' HitBuilders (play-services-analytics-impl, not served here):
// builds the parameter map of a hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Sets only the hit type, category, action and label; the library's builders also offer setValue
 * and more.
 */
public class HitBuilders {
    public static class EventBuilder {
        private final Map<String, String> mHit = new HashMap<>();

        public EventBuilder() {
            mHit.put("t", "event");
        }

        public EventBuilder setCategory(String category) {
            mHit.put("ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("el", label);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(mHit);
        }
    }

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("t", "screenview");
            return hit;
        }
    }
}
