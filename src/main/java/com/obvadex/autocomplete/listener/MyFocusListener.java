/*
 * Keeps AutoHint pointed at whichever editor has focus. One lazily created instance is shared by
 * all editor content components. Gaining focus on an editor component sets AutoHint's editor;
 * losing focus deletes the hint and then clears the editor.
 */
package com.obvadex.autocomplete.listener;

import com.intellij.openapi.editor.impl.EditorComponentImpl;
import com.obvadex.autocomplete.core.AutoHint;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

public class MyFocusListener implements FocusListener {
    private static MyFocusListener instance;

    private MyFocusListener() {}
    public static MyFocusListener getInstance() {
        if (instance == null) {
            instance = new MyFocusListener();
        }
        return instance;
    }

    @Override
    public void focusGained(FocusEvent e) {
        final Object source = e.getSource();
        // Focus on other component types is ignored, so AutoHint keeps its current editor.
        if (source instanceof EditorComponentImpl) {
            final EditorComponentImpl editorComponent = (EditorComponentImpl) source;
            AutoHint.getInstance().setEditor(editorComponent.getEditor());
        }
    }

    @Override
    public void focusLost(FocusEvent e) {
        // The hint is deleted while its editor is still set, and the editor is cleared after that.
        AutoHint.getInstance().delete();
        AutoHint.getInstance().setEditor(null);
    }
}
