// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.components;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.xml.parsers.DocumentBuilderFactory;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** Application services: created on first use, with the state stored under the options folder. */
public class ServiceManager {
    private static final Map<String, String> implementations = new HashMap<>();
    private static final Map<Class<?>, Object> services = new HashMap<>();
    /** The IDE's options folder, where each {@link Storage} file lives; null keeps the defaults. */
    public static File optionsDir;

    public static void registerService(String serviceInterface, String serviceImplementation) {
        implementations.put(serviceInterface, serviceImplementation);
    }

    public static synchronized <T> T getService(Class<T> serviceClass) {
        String implementation = implementations.get(serviceClass.getName());
        if (implementation == null)
            return null;
        return serviceClass.cast(services.computeIfAbsent(serviceClass, c -> create(implementation)));
    }

    @SuppressWarnings("unchecked")
    private static Object create(String implementation) {
        try {
            Object service = Class.forName(implementation).newInstance();
            State state = service.getClass().getAnnotation(State.class);
            File file = optionsDir == null || state == null ? null : new File(optionsDir, state.storages()[0].value());
            if (file == null || !file.isFile())
                return service;
            PersistentStateComponent<Object> component = (PersistentStateComponent<Object>) service;
            Object stored = component.getState().getClass().newInstance();
            NodeList components = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getElementsByTagName("component");
            for (int i = 0; i < components.getLength(); i++) {
                Element element = (Element) components.item(i);
                if (!element.getAttribute("name").equals(state.name()))
                    continue;
                NodeList options = element.getElementsByTagName("option");
                for (int j = 0; j < options.getLength(); j++) {
                    Element option = (Element) options.item(j);
                    // Each option element is set on a public boolean, int or String field of the
                    // same name. An unknown name makes getField throw, which fails the whole
                    // creation, while the platform's XML serializer handles more field types and
                    // skips unknown options.
                    Field field = stored.getClass().getField(option.getAttribute("name"));
                    String value = option.getAttribute("value");
                    field.set(stored, field.getType() == boolean.class ? Boolean.valueOf(value) : field.getType() == int.class ? (Object) Integer.valueOf(value) : value);
                }
                component.loadState(stored);
            }
            return service;
        } catch (Exception e) {
            throw new IllegalStateException("cannot create service " + implementation, e);
        }
    }
}
