// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.event;

public interface EditorFactoryListener {
    void editorCreated(EditorFactoryEvent event);

    void editorReleased(EditorFactoryEvent event);
}
