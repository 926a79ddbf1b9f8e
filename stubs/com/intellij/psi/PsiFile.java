// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.psi;

public class PsiFile {
    private final String name;

    public PsiFile(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
