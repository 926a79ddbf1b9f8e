// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public class InlayModel {
    final List<Inlay> inlays = new ArrayList<>();

    /**
     * Never returns null here; IntelliJ's version may return null.
     */
    public Inlay addInlineElement(int offset, EditorCustomElementRenderer renderer) {
        Inlay inlay = new Inlay(this, offset, renderer);
        inlays.add(inlay);
        return inlay;
    }

    /** Inlays move with the text after them; those in a deleted range go to its start. */
    void documentChanged(int offset, int oldLength, int newLength) {
        for (Inlay inlay : inlays) {
            if (inlay.offset >= offset + oldLength)
                inlay.offset += newLength - oldLength;
            else if (inlay.offset > offset)
                inlay.offset = offset;
        }
    }

    public List<Inlay> getInlineElementsInRange(int startOffset, int endOffset) {
        return inlays.stream().filter(i -> i.getOffset() >= startOffset && i.getOffset() <= endOffset).collect(Collectors.toList());
    }
}
