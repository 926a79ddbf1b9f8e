// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.util.xmlb;

import java.lang.reflect.Field;

public class XmlSerializerUtil {
    /**
     * Copies public fields only, not bean properties via getters and setters.
     */
    public static <T> void copyBean(T from, T to) {
        try {
            for (Field field : from.getClass().getFields())
                field.set(to, field.get(from));
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
