// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;

public abstract class EditorActionHandler {
    public final boolean isEnabled(Editor editor, Caret caret, DataContext dataContext) {
        return isEnabledForCaret(editor, caret, dataContext);
    }

    protected boolean isEnabledForCaret(Editor editor, Caret caret, DataContext dataContext) {
        return true;
    }

    /**
     * Runs doExecute once with the given caret, skipping the IDE's per-caret loop under
     * runForAllCarets.
     */
    public final void execute(Editor editor, Caret caret, DataContext dataContext) {
        doExecute(editor, caret, dataContext);
    }

    protected abstract void doExecute(Editor editor, Caret caret, DataContext dataContext);

    public boolean executeInCommand(Editor editor, DataContext dataContext) {
        return true;
    }

    public boolean runForAllCarets() {
        return false;
    }

    public DocCommandGroupId getCommandGroupId(Editor editor) {
        return null;
    }
}
