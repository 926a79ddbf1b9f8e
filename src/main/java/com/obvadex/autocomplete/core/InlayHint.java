/*
 * Shows multi-line text as ghost text at the caret of one editor. insert splits the text on
 * newlines, inserts one real line break per extra line inside a write command, and attaches an
 * inline element before each break, drawn by the inner renderer. remove disposes those inlays and
 * deletes the counted breaks starting at the first inlay's offset, so insert and remove must
 * alternate against the same editor. setEditor clears any current hint before switching and
 * derives the font that every renderer shares. The renderer reads the outer color flags when it
 * paints, so setColor takes effect on the next repaint.
 */
package com.obvadex.autocomplete.core;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorCustomElementRenderer;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.InlayModel;
import com.intellij.openapi.editor.markup.TextAttributes;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class InlayHint {
    boolean background;
    boolean foreground;
    Color backgroundColor;
    Color foregroundColor;

    /**
     * Inlays created by insert, in line order; index 0 is the anchor that remove uses to find the
     * inserted breaks.
     */
    private ArrayList<Inlay> list;
    private Editor editor;
    private Font font;
    private FontMetrics fontMetrics;

    public InlayHint() {
        list = new ArrayList<>();
    }

    /**
     * Counts the line breaks added to the document so that remove() can delete exactly that many
     * characters after the first inlay. It grows across insert calls until remove resets it.
     */
    public int nLineBreaksInserted = 0;

    /**
     * The flags decide whether paint fills the background and whether it overrides the foreground
     * color; with a flag off, the colors are ignored.
     */
    public void setColor(boolean background, Color backgroundColor, boolean foreground, Color foregroundColor) {
        this.background = background;
        this.foreground = foreground;
        this.backgroundColor = backgroundColor;
        this.foregroundColor = foregroundColor;
    }

    public void setEditor(Editor editor) {
        // Clears the hint first, so its line breaks are deleted from the old editor's document
        // rather than left behind.
        remove();

        this.editor = editor;
        if (editor != null) {
            // Plain style at the scheme's editor font name and size, so the ghost text lines up
            // with the real text; with a null editor the old font is kept.
            font = new Font(editor.getColorsScheme().getEditorFontName(), Font.PLAIN, editor.getColorsScheme().getEditorFontSize());
            fontMetrics = editor.getContentComponent().getFontMetrics(font);
        }
    }

    public void insert(String string) {
        if (editor == null) { return; }

        WriteCommandAction.runWriteCommandAction(editor.getProject(), () -> {
            // String.split drops trailing empty strings, so "a\nb" gives two lines and one break,
            // while "a\n" gives one line and no break.
            String[] strings = string.split("\n");

            // insert line breaks
            final int need = strings.length - 1;
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < need; i++) {
                builder.append('\n');
                nLineBreaksInserted++;
            }

            int offset = editor.getCaretModel().getOffset();
            editor.getDocument().insertString(offset, builder.toString());

            // one inline element per line, each placed before its own line break
            InlayModel inlayModel = editor.getInlayModel();
            // After the breaks are inserted at offset, position offset+i is the start of line i.
            // For "ab\ncd" at offset 10, "ab" sits at 10 before the break and "cd" at 11 on the
            // new line.
            for (int i = 0; i < strings.length; i++) {
                String text = strings[i];
                list.add(inlayModel.addInlineElement(offset + i, new MyRenderer(text, font, fontMetrics)));
            }
        });
    }

    public void remove() {
        // Nothing to undo without an editor or inlays; this also makes the call from setEditor
        // harmless on first use.
        if (editor == null || list.isEmpty()) { return; }

        // The inserted line breaks start at the first inlay, which moves with the text, so this
        // holds even after the caret was moved away from the hint.
        int offset = list.get(0).getOffset();
        try {
            list.forEach(Disposable::dispose);
        }catch (Exception e) {
            e.printStackTrace();
        }

        list.clear();

        // remove the inserted line breaks
        WriteCommandAction.runWriteCommandAction(
                editor.getProject(),
                () -> editor.getDocument().deleteString(offset, offset + nLineBreaksInserted));

        // Reset only after the delete, because the lambda above reads the count when it runs.
        nLineBreaksInserted = 0;
    }

    public boolean hasInlay() {
        return editor != null && !list.isEmpty();
    }

    class MyRenderer implements EditorCustomElementRenderer {
        String text;
        Font font;
        FontMetrics fontMetrics;

        public MyRenderer(String text, Font font, FontMetrics fontMetrics) {
            this.text = text;
            this.font = font;
            this.fontMetrics = fontMetrics;
        }

        @Override
        public int calcWidthInPixels(@NotNull Editor editor) {
            // An empty line still needs a non-zero width, so it is given one pixel and paints
            // nothing.
            if (text.isEmpty()) {
                return 1;
            }
            // Text width plus 6 pixels of padding; the cast truncates the fractional width.
            return (int) fontMetrics.getStringBounds(text, null).getWidth() + 6;
        }

        @Override
        public void paint(@NotNull Editor editor, @NotNull Graphics graphics, @NotNull Rectangle rectangle, @NotNull TextAttributes textAttributes) {
            if (text.isEmpty()) {
                return;
            }
            if (background) {
                graphics.setColor(backgroundColor);
                graphics.fillRect(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
            }
            graphics.setFont(font);
            if (foreground) {
                graphics.setColor(foregroundColor);
            }
            // Baseline is the bottom of the inlay's rectangle minus the font descent, so
            // descenders stay inside the rectangle.
            graphics.drawString(text, rectangle.x, rectangle.y + rectangle.height - fontMetrics.getDescent());
        }
    }
}
