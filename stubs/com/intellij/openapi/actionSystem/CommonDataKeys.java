// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;

public class CommonDataKeys {
    public static final DataKey<Project> PROJECT = new DataKey<>();
    public static final DataKey<Editor> EDITOR = new DataKey<>();
}
