/*
 * Wraps a fixed set of editor action handlers and attaches focus and key listeners to editors, so
 * AutoHint can react to editing. The static initializer registers an editor factory listener that
 * adds the listeners to editors of .py and .java files when they are created and removes them on
 * release. It then replaces each listed action's handler with a wrapper that delegates every query
 * to the original. Tab inserts a pending hint instead of running the original handler, and every
 * other listed action deletes the hint before running. actionPerformed does nothing; the work
 * happens when the class is initialized.
 */
package com.obvadex.autocomplete.listener;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.actionSystem.DocCommandGroupId;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.event.EditorFactoryEvent;
import com.intellij.openapi.editor.event.EditorFactoryListener;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import com.obvadex.autocomplete.core.AutoHint;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class EditorListener extends AnAction {

    /**
     * Only these actions get the wrapper; any other action leaves the hint untouched.
     */
    private static String[] EDITOR_ACTIONS = {"EditorBackSpace", "EditorEnter", "EditorUp", "EditorDown", "EditorLeft", "EditorRight", "EditorDelete", "EditorTab", "EditorChooseLookupItemReplace", "EditorChooseLookupItem"};

    static {
        EditorFactory eFactory = EditorFactory.getInstance();

        eFactory.addEditorFactoryListener(new EditorFactoryListener() {
            public void editorCreated(@NotNull EditorFactoryEvent event) {
                addListener(event.getEditor());
            }

            public void editorReleased(@NotNull EditorFactoryEvent event) {
                removeListener(event.getEditor());
            }
        },() -> {});

        EditorActionManager eManager = EditorActionManager.getInstance();

        // wrap the original handlers so the hint can be accepted with Tab or dropped on other actions
        for (String action : EDITOR_ACTIONS) {
            // The original handler is captured before replacement, and every wrapper method
            // delegates to it.
            EditorActionHandler handler = eManager.getActionHandler(action);
            eManager.setActionHandler(action, new EditorActionHandler() {
                @Override
                protected boolean isEnabledForCaret(@NotNull Editor editor, @NotNull Caret caret, DataContext dataContext) {
                    return handler.isEnabled(editor, caret, dataContext);
                }

                @Override
                protected void doExecute(Editor editor, @Nullable Caret caret, DataContext dataContext) {
                    // For files other than .py or .java, or when AutoHint is disabled, the key
                    // behaves exactly as before.
                    if (!checkEditor(editor) || !AutoHint.getInstance().enabled()) {
                        handler.execute(editor, caret, dataContext);
                    } else {
                        // Tab with a pending hint accepts it and consumes the key, so no tab
                        // character is typed; without a hint Tab works normally.
                        if (action.equals("EditorTab")) {
                            if (AutoHint.getInstance().hasHint()) {
                                AutoHint.getInstance().insert();
                                AutoHint.getInstance().updateCompletedMap();
                            } else {
                                handler.execute(editor, caret, dataContext);
                            }
                        } else {
                            // The hint is deleted before the original runs, so moves and edits
                            // apply to the document without the hint's line breaks.
                            AutoHint.getInstance().delete();
                            AutoHint.getInstance().updateCompletedMap();
                            handler.execute(editor, caret, dataContext);
                        }
                    }
                }

                @Override
                public boolean executeInCommand(Editor editor, DataContext dataContext) {
                    return handler.executeInCommand(editor, dataContext);
                }

                @Override
                public boolean runForAllCarets() {
                    return handler.runForAllCarets();
                }

                @Override
                public DocCommandGroupId getCommandGroupId(Editor editor) {
                    return handler.getCommandGroupId(editor);
                }
            });
        }

    }

    /**
     * Only files with the extension py or java are handled; a null extension fails both equals
     * checks.
     */
    private static boolean checkEditor(Editor editor) {
        String extension = EditorListener.getExtension(editor);
        return "py".equals(extension) || "java".equals(extension);
    }

    /**
     * The text after the last dot, for example "Main.java" gives "java". With no dot, lastIndexOf
     * returns -1 and the whole name is returned, so "Makefile" stays "Makefile".
     */
    public static String getExtension(Editor editor) {
        if (editor == null || editor.getProject() == null) { return null; }
        PsiFile psiFile = PsiDocumentManager.getInstance(editor.getProject()).getPsiFile(editor.getDocument());
        if (psiFile == null) { return null; }
        String name = psiFile.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    private static void addListener(Editor editor) {
        if (!checkEditor(editor)) { return; }
        // Swing allows the same listener to be added twice, so removing it first keeps one
        // registration per component.
        removeListener(editor);
        System.out.println("Adding listener...");

        JComponent jComponent = editor.getContentComponent();
        // Shared single instances, so removeListener can remove exactly the objects added here.
        jComponent.addFocusListener(MyFocusListener.getInstance());
        jComponent.addKeyListener(MyKeyListener.getInstance());
    }

    private static void removeListener(Editor editor) {
        if (!checkEditor(editor)) { return; }
        System.out.println("Removing listener...");

        JComponent jComponent = editor.getContentComponent();
        jComponent.removeFocusListener(MyFocusListener.getInstance());
        jComponent.removeKeyListener(MyKeyListener.getInstance());
    }

    /**
     * Required by AnAction, but the listener setup depends on class initialization, not on this
     * action.
     */
    @Override
    public void actionPerformed(AnActionEvent e) {
        // no need to process
    }
}
