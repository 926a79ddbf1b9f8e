// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class WriteCommandAction {
    public static void runWriteCommandAction(Project project, Runnable runnable) {
        // This only runs it; the platform also takes the write lock and records an undoable
        // command.
        runnable.run();
    }
}
