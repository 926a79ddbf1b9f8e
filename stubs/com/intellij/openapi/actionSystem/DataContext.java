// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.actionSystem;

import java.util.HashMap;
import java.util.Map;

public class DataContext {
    private final Map<DataKey<?>, Object> data = new HashMap<>();

    public <T> DataContext with(DataKey<T> key, T value) {
        data.put(key, value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(DataKey<T> key) {
        return (T) data.get(key);
    }
}
