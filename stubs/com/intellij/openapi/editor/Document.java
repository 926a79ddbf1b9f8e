// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;

public class Document {
    private final StringBuilder text;

    public Document(String text) {
        this.text = new StringBuilder(text);
    }

    public String getText() {
        return text.toString();
    }

    public String getText(TextRange range) {
        return text.substring(range.getStartOffset(), range.getEndOffset());
    }

    public void insertString(int offset, CharSequence s) {
        text.insert(offset, s);
    }

    public void deleteString(int startOffset, int endOffset) {
        text.delete(startOffset, endOffset);
    }
}
