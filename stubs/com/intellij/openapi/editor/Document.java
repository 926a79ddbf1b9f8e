// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import com.intellij.openapi.util.TextRange;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits need no write action here, unlike the IDE's document, which throws outside one.
 */
public class Document {
    private final StringBuilder text;
    final List<InlayModel> inlayModels = new ArrayList<>();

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
        inlayModels.forEach(model -> model.documentChanged(offset, 0, s.length()));
    }

    public void deleteString(int startOffset, int endOffset) {
        text.delete(startOffset, endOffset);
        inlayModels.forEach(model -> model.documentChanged(startOffset, endOffset - startOffset, 0));
    }
}
