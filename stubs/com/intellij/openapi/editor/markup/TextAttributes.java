// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.markup;

import java.awt.Color;

public class TextAttributes {
    private Color foregroundColor;
    private Color backgroundColor;

    public Color getForegroundColor() {
        return foregroundColor;
    }

    public void setForegroundColor(Color color) {
        foregroundColor = color;
    }

    public Color getBackgroundColor() {
        return backgroundColor;
    }

    public void setBackgroundColor(Color color) {
        backgroundColor = color;
    }
}
