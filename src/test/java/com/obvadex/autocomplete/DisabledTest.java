/*
 * Checks that when the stored settings say enabled is false, the plugin changes nothing: typed
 * keys only insert themselves, Tab inserts four spaces, and no inlay or highlighter appears. The
 * settings file and optionsDir must be in place before StandInIde is built, since the service is
 * created and reads them only once.
 */
package com.obvadex.autocomplete;

import com.intellij.host.StandInIde;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.Editor;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** Settings are read once, when the plugin first binds an editor; this class runs in its own JVM. */
public class DisabledTest {
    @Rule
    public TemporaryFolder options = new TemporaryFolder();

    @Test
    public void disabledPluginChangesNothing() throws Exception {
        // Only enabled is written, so every other option keeps its default.
        Files.write(options.newFile("autocomplete.xml").toPath(),
                "<application><component name=\"AutoCompleteConfig\"><option name=\"enabled\" value=\"false\"/></component></application>".getBytes());
        ServiceManager.optionsDir = options.getRoot();
        StandInIde ide = new StandInIde();
        Editor editor = ide.open("a.py", "def f(a):\n    return a\n");
        ide.focus(editor, true);
        ide.type(editor, "re");
        ide.press(editor, "EditorTab");
        assertEquals("def f(a):\n    return a\nre    ", editor.getDocument().getText());
        assertEquals(0, editor.getInlayModel().getInlineElementsInRange(0, Integer.MAX_VALUE).size());
        assertEquals(0, editor.getMarkupModel().getAllHighlighters().length);
    }
}
