// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Graphics;
import java.awt.Rectangle;

public interface EditorCustomElementRenderer {
    int calcWidthInPixels(Editor editor);

    void paint(Editor editor, Graphics graphics, Rectangle rectangle, TextAttributes textAttributes);
}
