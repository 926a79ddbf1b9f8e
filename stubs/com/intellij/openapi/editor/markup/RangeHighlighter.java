// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.markup;

/**
 * Offsets never follow document edits, unlike IntelliJ.
 */
public class RangeHighlighter {
    private final int startOffset;
    private final int endOffset;
    private final TextAttributes textAttributes;

    RangeHighlighter(int startOffset, int endOffset, TextAttributes textAttributes) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.textAttributes = textAttributes;
    }

    public int getStartOffset() {
        return startOffset;
    }

    public int getEndOffset() {
        return endOffset;
    }

    public TextAttributes getTextAttributes() {
        return textAttributes;
    }
}
