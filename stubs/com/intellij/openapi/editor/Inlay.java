// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;

public class Inlay implements Disposable {
    private final InlayModel model;
    int offset;
    private final EditorCustomElementRenderer renderer;

    Inlay(InlayModel model, int offset, EditorCustomElementRenderer renderer) {
        this.model = model;
        this.offset = offset;
        this.renderer = renderer;
    }

    public int getOffset() {
        return offset;
    }

    public EditorCustomElementRenderer getRenderer() {
        return renderer;
    }

    @Override
    public void dispose() {
        model.inlays.remove(this);
    }
}
