/*
 * Toggles a fixed six-line demo hint in the current editor each time the action runs. update
 * enables the action only when both a project and an editor are available. The first run creates
 * one InlayHint bound to that editor; later runs reuse it and alternate between remove and insert,
 * so the hint stays tied to the first editor used.
 */
package com.obvadex.autocomplete.handler;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.obvadex.autocomplete.core.InlayHint;

public class TestAction extends AnAction {
    InlayHint inlayHint;

    @Override
    public void update(AnActionEvent e) {
        Project project = e.getData(CommonDataKeys.PROJECT);
        Editor editor = e.getData(CommonDataKeys.EDITOR);
        e.getPresentation().setEnabledAndVisible(project != null && editor != null);
    }
    @Override
    public void actionPerformed(AnActionEvent e) {
        System.out.println("Test Action!");

        final Editor editor = e.getRequiredData(CommonDataKeys.EDITOR);
        if (inlayHint == null) {
            inlayHint = new InlayHint();
            inlayHint.setEditor(editor);
        }

        // The hint lives on the action instance, so the toggle state carries over between
        // invocations.
        if (inlayHint.hasInlay()) {
            inlayHint.remove();
        } else {
            // Five newlines, so five line breaks are added and six inlays are created.
            inlayHint.insert("123\n    test  \n fdjal \n fhdajk \n   fdafdafda 83u1 no1o \n fdah");
        }
    }

}
