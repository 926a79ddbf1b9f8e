// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.colors;

public class EditorColorsScheme {
    /**
     * Font name and size are fixed here, not read from settings.
     */
    public String getEditorFontName() {
        return "Monospaced";
    }

    public int getEditorFontSize() {
        return 14;
    }
}
