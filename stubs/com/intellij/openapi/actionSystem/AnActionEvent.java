// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.actionSystem;

public class AnActionEvent {
    private final DataContext dataContext;
    private final Presentation presentation = new Presentation();

    public AnActionEvent(DataContext dataContext) {
        this.dataContext = dataContext;
    }

    public <T> T getData(DataKey<T> key) {
        return dataContext.getData(key);
    }

    public <T> T getRequiredData(DataKey<T> key) {
        T data = getData(key);
        if (data == null)
            throw new IllegalStateException("no data for the action");
        return data;
    }

    public Presentation getPresentation() {
        return presentation;
    }
}
