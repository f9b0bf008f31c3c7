// Stand-in for the Fabric SDK (io.fabric.sdk.android): Fabric.with only records the kits it is
// given, one per class, so they can be looked up again; nothing is started or sent.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class Fabric {
    private static final Map<Class<? extends Kit>, Kit> kits = new HashMap<>();
    private static Fabric instance;

    private Fabric() {
    }

    public static synchronized Fabric with(Context context, Kit... newKits) {
        for (Kit kit : newKits) {
            kits.put(kit.getClass(), kit);
        }
        if (instance == null) {
            instance = new Fabric();
        }
        return instance;
    }

    // The kit of that class registered through with(), or null.
    public static synchronized <T extends Kit> T getKit(Class<T> kitClass) {
        return kitClass.cast(kits.get(kitClass));
    }
}
