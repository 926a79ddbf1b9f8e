// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.actionSystem;

public abstract class AnAction {
    public void update(AnActionEvent e) {
    }

    public abstract void actionPerformed(AnActionEvent e);
}
