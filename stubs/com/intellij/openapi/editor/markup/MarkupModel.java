// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.markup;

import java.util.ArrayList;
import java.util.List;

public class MarkupModel {
    private final List<RangeHighlighter> highlighters = new ArrayList<>();

    public RangeHighlighter[] getAllHighlighters() {
        return highlighters.toArray(new RangeHighlighter[0]);
    }

    public void removeHighlighter(RangeHighlighter highlighter) {
        highlighters.remove(highlighter);
    }

    /**
     * Layer and target area are ignored, and offsets never move with document edits.
     */
    public RangeHighlighter addRangeHighlighter(int startOffset, int endOffset, int layer, TextAttributes textAttributes, HighlighterTargetArea targetArea) {
        RangeHighlighter highlighter = new RangeHighlighter(startOffset, endOffset, textAttributes);
        highlighters.add(highlighter);
        return highlighter;
    }
}
