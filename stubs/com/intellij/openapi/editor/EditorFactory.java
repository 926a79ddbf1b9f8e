// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.openapi.project.Project;

import java.util.ArrayList;
import java.util.List;

public class EditorFactory {
    private static final EditorFactory INSTANCE = new EditorFactory();
    private final List<EditorFactoryListener> listeners = new ArrayList<>();

    public static EditorFactory getInstance() {
        return INSTANCE;
    }

    /**
     * The disposable is ignored here, so the listener is never removed, unlike the IDE's removal
     * on disposal.
     */
    public void addEditorFactoryListener(EditorFactoryListener listener, Disposable parentDisposable) {
        listeners.add(listener);
    }

    public Editor createEditor(Document document, Project project) {
        Editor editor = new Editor(project, document);
        listeners.forEach(l -> l.editorCreated(new EditorFactoryEvent(editor)));
        return editor;
    }

    public void releaseEditor(Editor editor) {
        listeners.forEach(l -> l.editorReleased(new EditorFactoryEvent(editor)));
    }
}
