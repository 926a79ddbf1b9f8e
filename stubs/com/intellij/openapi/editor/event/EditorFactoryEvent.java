// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.event;

import com.intellij.openapi.editor.Editor;

public class EditorFactoryEvent {
    private final Editor editor;

    public EditorFactoryEvent(Editor editor) {
        this.editor = editor;
    }

    public Editor getEditor() {
        return editor;
    }
}
