/*
 * Drives the plugin end to end through StandInIde. Each test opens a file, gives it focus, types
 * keys or runs editor actions, and then checks the document text, the caret, the inlays and the
 * highlighters. In these tests a hint shows as inlays plus blank lines added to the document, so
 * expected texts include those newlines. Files ending in .py and .java get hints, and .txt files
 * do not.
 */
package com.obvadex.autocomplete;

import com.intellij.host.StandInIde;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.obvadex.autocomplete.config.ConfigState;
import com.obvadex.autocomplete.core.AutoHint;
import org.junit.Before;
import org.junit.Test;

import java.awt.Color;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The plugin as the IDE runs it: loaded from plugin.xml, driven through editors. */
public class AutocompleteTest {
    /**
     * The trailing four spaces leave the caret at the start of g's body, the same context as the
     * start of f's body, where return follows; so typing re is expected to bring up return a + 1
     * and what follows it.
     */
    private static final String PY = "def f(a):\n    return a + 1\n\ndef g(b):\n    ";
    private StandInIde ide;

    @Before
    public void start() throws Exception {
        ide = new StandInIde();
    }

    /**
     * Focus is given at once because the tests expect the plugin to be bound to the editor before
     * anything is typed.
     */
    private Editor open(String name, String text) {
        Editor editor = ide.open(name, text);
        ide.focus(editor, true);
        return editor;
    }

    private static String text(Editor editor) {
        return editor.getDocument().getText();
    }

    /**
     * Counts the inline inlays over the whole document; zero means no hint is shown.
     */
    private static int inlays(Editor editor) {
        return editor.getInlayModel().getInlineElementsInRange(0, Integer.MAX_VALUE).size();
    }

    /**
     * True only if some highlighter covers exactly start to end and has the given RGB as its
     * foreground, or as its background when foreground is false; a highlighter over a wider range
     * does not count.
     */
    private static boolean colored(Editor editor, int start, int end, boolean foreground, int rgb) {
        return Arrays.stream(editor.getMarkupModel().getAllHighlighters()).anyMatch(h -> h.getStartOffset() == start && h.getEndOffset() == end
                && new Color(rgb).equals(foreground ? h.getTextAttributes().getForegroundColor() : h.getTextAttributes().getBackgroundColor()));
    }

    @Test
    public void typingShowsMultiLineHint() {
        Editor editor = open("a.py", PY);
        ide.type(editor, "re");
        // The prediction holds one <ENTER>, so it spans two lines: one inlay stays on the caret
        // line, one sits on a newline added after it, and the caret stays right after re.
        assertEquals(2, inlays(editor));
        assertEquals(PY + "re\n", text(editor));
        assertEquals(PY.length() + 2, editor.getCaretModel().getOffset());
    }

    @Test
    public void tabAcceptsOneTokenAtATime() {
        Editor editor = open("a.py", PY);
        ide.type(editor, "re");
        ide.press(editor, "EditorTab");
        // The first Tab completes return and adds a space after it; the hint's added newline is
        // still there.
        assertTrue(text(editor).startsWith(PY + "return \n"));
        ide.press(editor, "EditorTab");
        // The second Tab adds a and a space: 7 characters for "return " plus 2 for "a " gives
        // PY.length() + 9.
        assertEquals(PY.length() + 9, editor.getCaretModel().getOffset());
        assertTrue(text(editor).startsWith(PY + "return a \n"));

        // With no hint to accept, Tab keeps its usual effect of inserting four spaces.
        Editor plain = open("b.py", "x");
        ide.press(plain, "EditorTab");
        assertEquals("x    ", text(plain));
    }

    @Test
    public void otherActionsDropTheHintFirst() {
        // Each action must first remove the hint's inlays and its added newline and then act as
        // usual. Enter keeps only its own newline, Backspace deletes the e, and Delete and Right
        // find nothing after the caret.
        String[][] cases = {{"EditorEnter", "re\n"}, {"EditorBackSpace", "r"}, {"EditorDelete", "re"}, {"EditorRight", "re"}, {"EditorChooseLookupItem", "re"}};
        for (String[] c : cases) {
            Editor editor = open("a.py", PY);
            ide.type(editor, "re");
            ide.press(editor, c[0]);
            assertEquals(c[0], PY + c[1], text(editor));
            assertEquals(c[0], 0, inlays(editor));
        }
        // a mouse click moved the caret away from the hint before it is dropped
        Editor clicked = open("a.py", PY);
        ide.type(clicked, "re");
        // Offset 4 is on the first line, away from the hint, yet the hint's newline must still be
        // removed.
        clicked.getCaretModel().moveToOffset(4);
        ide.press(clicked, "EditorRight");
        assertEquals(PY + "re", text(clicked));
    }

    @Test
    public void keywordsBeforeTheCaretAreColoredOnce() {
        Editor editor = open("a.py", "");
        ide.type(editor, "if def");
        assertTrue(colored(editor, 3, 6, true, ConfigState.getInstance().keywordsColor));
        ide.type(editor, "ine");
        // Typing ine turns def into define, so the highlighter on def goes away and only the one
        // on if (0 to 2) is left.
        assertEquals(1, editor.getMarkupModel().getAllHighlighters().length);
        assertTrue(colored(editor, 0, 2, true, ConfigState.getInstance().keywordsColor));
        ide.type(editor, " if");
        ide.focus(editor, true);
        // Two highlighters, one per if: gaining focus again does not color the first if a second
        // time.
        assertEquals(2, editor.getMarkupModel().getAllHighlighters().length);
    }

    @Test
    public void acceptedWordsAreColored() {
        Editor editor = open("a.py", PY);
        ide.type(editor, "re");
        ide.press(editor, "EditorTab");
        ide.press(editor, "EditorTab");
        int at = PY.length();
        // After re was typed, the first Tab completed turn, which gets the partial-word background
        // at at+2..at+6. The a accepted whole by the second Tab gets the whole-word background at
        // at+7..at+8.
        assertTrue(colored(editor, at + 2, at + 6, false, ConfigState.getInstance().particalWordColor));
        assertTrue(colored(editor, at + 7, at + 8, false, ConfigState.getInstance().totalWordColor));
    }

    @Test
    public void focusBindsAndReleaseDetaches() {
        Editor editor = open("a.java", "int a;\nint b;\n");
        // Gaining focus in open is enough to make this editor the bound one.
        assertEquals(editor, AutoHint.getInstance().getEditor());
        ide.type(editor, "in");
        assertEquals(1, inlays(editor));
        // Losing focus drops the hint and unbinds the editor, while the typed in stays.
        ide.focus(editor, false);
        assertEquals(0, inlays(editor));
        assertEquals("int a;\nint b;\nin", text(editor));
        assertNull(AutoHint.getInstance().getEditor());
        // Releasing the editor must remove both the key listener and the focus listener that were
        // added to its component.
        ide.release(editor);
        assertEquals(0, editor.getContentComponent().getKeyListeners().length);
        assertEquals(0, editor.getContentComponent().getFocusListeners().length);
    }

    @Test
    public void testActionTogglesSampleHint() {
        Editor editor = open("a.txt", "x");
        assertTrue(ide.runAction("AutoComplete.TestAction", editor));
        // The sample hint uses six inlays, one on the caret line and one on each of five added
        // newlines.
        assertEquals(6, inlays(editor));
        assertEquals("x\n\n\n\n\n", text(editor));
        ide.runAction("AutoComplete.TestAction", editor);
        assertEquals(0, inlays(editor));
        assertEquals("x", text(editor));
        // With no editor the action reports itself disabled.
        assertFalse(ide.runAction("AutoComplete.TestAction", null));
    }

    @Test
    public void acceptedTokenSpacing() {
        Editor editor = open("a.py", "x = [a]\ny = b.c(a, d)\nx");
        ide.type(editor, " ");
        // Twelve Tabs take all twelve predicted tokens, from = up to the second a. The expected
        // text puts spaces around = but none inside the brackets or around the dot, and it turns
        // <ENTER> into a bare newline.
        for (int i = 0; i < 12; i++) {
            ide.press(editor, "EditorTab");
        }
        assertEquals("x = [a]\ny = b.c(a, d)\nx = [a]\ny = b.c(a", text(editor));
    }

    @Test
    public void tokenWithADigitIsOneWord() {
        Editor editor = open("a.py", "ab1cd = 0\n");
        // Digits count as word characters, so ab1cd is a single token and one Tab completes the d.
        ide.type(editor, "ab1c");
        ide.press(editor, "EditorTab");
        assertEquals("ab1cd = 0\nab1cd", text(editor));
    }

    @Test
    public void noHintInsideAString() {
        Editor editor = open("a.py", "ab = 1\ns = \"");
        // The prefix ends inside an unclosed string, and the test expects no hint there.
        ide.type(editor, "a");
        assertEquals(0, inlays(editor));
    }

    @Test
    public void otherFilesAreLeftAlone() {
        Editor editor = open("a.txt", PY);
        ide.type(editor, "re");
        ide.press(editor, "EditorTab");
        // In a .txt file, Tab inserts only its four spaces, and nothing is drawn or colored.
        assertEquals(PY + "re    ", text(editor));
        assertEquals(0, inlays(editor));
        assertEquals(0, editor.getMarkupModel().getAllHighlighters().length);
    }
}
