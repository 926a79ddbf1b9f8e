// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.actionSystem;

public class Presentation {
    private boolean enabledAndVisible = true;

    public boolean isEnabled() {
        return enabledAndVisible;
    }

    public void setEnabledAndVisible(boolean enabledAndVisible) {
        this.enabledAndVisible = enabledAndVisible;
    }
}
