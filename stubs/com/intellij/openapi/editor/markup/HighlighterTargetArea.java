// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.markup;

public enum HighlighterTargetArea {
    EXACT_RANGE
}
