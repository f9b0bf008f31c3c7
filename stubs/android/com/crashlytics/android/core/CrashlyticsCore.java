// Stand-in for Crashlytics (com.crashlytics.sdk.android): the core keeps the custom keys set on
// it in memory and reports nothing, enabled or not.
package com.crashlytics.android.core;

import java.util.HashMap;
import java.util.Map;

public class CrashlyticsCore {
    private final boolean disabled;
    private final Map<String, String> keys = new HashMap<>();

    private CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public synchronized void setString(String key, String value) {
        keys.put(key, value);
    }

    public static class Builder {
        private boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
