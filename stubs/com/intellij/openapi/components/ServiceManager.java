// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.components;

import java.util.HashMap;
import java.util.Map;

/** Application services: created on first use. */
public class ServiceManager {
    private static final Map<String, String> implementations = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();

    public static void registerService(String serviceInterface, String serviceImplementation) {
        implementations.put(serviceInterface, serviceImplementation);
    }

    public static synchronized <T> T getService(Class<T> serviceClass) {
        String implementation = implementations.get(serviceClass.getName());
        if (implementation == null)
            return null;
        return serviceClass.cast(services.computeIfAbsent(serviceClass, c -> create(implementation)));
    }

    private static Object create(String implementation) {
        try {
            return Class.forName(implementation).newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("cannot create service " + implementation, e);
        }
    }
}
