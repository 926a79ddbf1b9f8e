// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class InlayModel {
    final List<Inlay> inlays = new ArrayList<>();

    public Inlay addInlineElement(int offset, EditorCustomElementRenderer renderer) {
        Inlay inlay = new Inlay(this, offset, renderer);
        inlays.add(inlay);
        return inlay;
    }

    public List<Inlay> getInlineElementsInRange(int startOffset, int endOffset) {
        return inlays.stream().filter(i -> i.getOffset() >= startOffset && i.getOffset() <= endOffset).collect(Collectors.toList());
    }
}
