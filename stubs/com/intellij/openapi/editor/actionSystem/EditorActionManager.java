// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor.actionSystem;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;

import java.util.HashMap;
import java.util.Map;

public class EditorActionManager {
    private static final EditorActionManager INSTANCE = new EditorActionManager();
    private final Map<String, EditorActionHandler> handlers = new HashMap<>();

    public static EditorActionManager getInstance() {
        return INSTANCE;
    }

    public EditorActionHandler getActionHandler(String actionId) {
        return handlers.computeIfAbsent(actionId, PlainHandler::new);
    }

    /**
     * Returns null if the id was never fetched, where the IDE returns the action's built-in
     * handler.
     */
    public EditorActionHandler setActionHandler(String actionId, EditorActionHandler handler) {
        return handlers.put(actionId, handler);
    }

    /** The editor's own behaviour for each action: plain text editing, and no lookup to choose from. */
    private static class PlainHandler extends EditorActionHandler {
        private final String actionId;

        PlainHandler(String actionId) {
            this.actionId = actionId;
        }

        @Override
        protected void doExecute(Editor editor, Caret caret, DataContext dataContext) {
            Document document = editor.getDocument();
            CaretModel caretModel = editor.getCaretModel();
            String text = document.getText();
            int offset = caretModel.getOffset();
            int lineStart = text.lastIndexOf('\n', offset - 1) + 1;
            int lineEnd = text.indexOf('\n', offset);
            // Only these ids act, and plainly: Tab always inserts four spaces and Enter adds no
            // indent; any other id does nothing, unlike the IDE's full handlers.
            switch (actionId) {
                case "EditorTab":
                    document.insertString(offset, "    ");
                    caretModel.moveToOffset(offset + 4);
                    break;
                case "EditorEnter":
                    document.insertString(offset, "\n");
                    caretModel.moveToOffset(offset + 1);
                    break;
                case "EditorBackSpace":
                    if (offset > 0) {
                        document.deleteString(offset - 1, offset);
                        caretModel.moveToOffset(offset - 1);
                    }
                    break;
                case "EditorDelete":
                    if (offset < text.length())
                        document.deleteString(offset, offset + 1);
                    break;
                case "EditorLeft":
                    caretModel.moveToOffset(Math.max(0, offset - 1));
                    break;
                case "EditorRight":
                    caretModel.moveToOffset(Math.min(text.length(), offset + 1));
                    break;
                case "EditorUp":
                    if (lineStart > 0) {
                        int upStart = text.lastIndexOf('\n', lineStart - 2) + 1;
                        caretModel.moveToOffset(Math.min(upStart + offset - lineStart, lineStart - 1));
                    }
                    break;
                case "EditorDown":
                    if (lineEnd >= 0) {
                        int downEnd = text.indexOf('\n', lineEnd + 1);
                        caretModel.moveToOffset(Math.min(lineEnd + 1 + offset - lineStart, downEnd < 0 ? text.length() : downEnd));
                    }
                    break;
            }
        }
    }
}
