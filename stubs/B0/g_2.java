package B0;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's ad request: the extras given for each mediation adapter.
 */
public class g_2 {
    public final Map<Class<?>, Bundle> networkExtras;

    g_2(Map<Class<?>, Bundle> networkExtras) {
        this.networkExtras = networkExtras;
    }

    /**
     * The request's builder.
     */
    public static class a_2 {
        private final Map<Class<?>, Bundle> networkExtras = new HashMap<>();

        /**
         * Adds the extras for an adapter class.
         */
        public a_2 b(Class<?> adapterClass, Bundle extras) {
            networkExtras.put(adapterClass, extras);
            return this;
        }

        /**
         * Builds the request.
         */
        public g_2 g() {
            return new g_2(new HashMap<>(networkExtras));
        }
    }
}
