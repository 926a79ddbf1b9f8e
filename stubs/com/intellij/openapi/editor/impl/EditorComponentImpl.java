// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;

import javax.swing.JComponent;

public class EditorComponentImpl extends JComponent {
    private final Editor editor;

    public EditorComponentImpl(Editor editor) {
        this.editor = editor;
    }

    public Editor getEditor() {
        return editor;
    }
}
