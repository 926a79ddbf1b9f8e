package com.obvadex.autocomplete;

import com.intellij.host.StandInIde;
import com.intellij.openapi.editor.Editor;
import com.obvadex.autocomplete.config.ConfigState;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** Settings are read once, when the plugin first binds an editor; this class runs in its own JVM. */
public class DisabledTest {
    @Test
    public void disabledPluginChangesNothing() throws Exception {
        StandInIde ide = new StandInIde();
        ConfigState.getInstance().enabled = false;
        Editor editor = ide.open("a.py", "def f(a):\n    return a\n");
        ide.focus(editor, true);
        ide.type(editor, "re");
        ide.press(editor, "EditorTab");
        assertEquals("def f(a):\n    return a\nre    ", editor.getDocument().getText());
        assertEquals(0, editor.getInlayModel().getInlineElementsInRange(0, Integer.MAX_VALUE).size());
        assertEquals(0, editor.getMarkupModel().getAllHighlighters().length);
    }
}
