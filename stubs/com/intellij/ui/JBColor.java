// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.ui;

import java.awt.Color;

public class JBColor {
    /**
     * Plain colors here, the same in light and dark themes.
     */
    public static final Color DARK_GRAY = Color.DARK_GRAY;
    public static final Color LIGHT_GRAY = Color.LIGHT_GRAY;
}
