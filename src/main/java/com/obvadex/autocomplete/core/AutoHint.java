/*
 * Shows inline code completion hints in an IntelliJ editor and colors the code around them. One
 * shared instance is bound to one editor at a time through setEditor. add reads the partial word
 * before the caret, asks Predict for a token sequence, shows it as layout text through InlayHint
 * and keeps its first piece in completedString. insert writes that piece into the document,
 * records its range in map, drops the used tokens and calls add(false) to show the rest without
 * predicting again. After each hint, keywords and recorded completion ranges on the caret's line
 * are recolored with range highlighters, using colors read from ConfigState.
 */
package com.obvadex.autocomplete.core;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.markup.HighlighterTargetArea;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.util.TextRange;
import com.intellij.ui.JBColor;
import com.obvadex.autocomplete.config.ConfigState;
import com.obvadex.autocomplete.lib.Keywords;
import com.obvadex.autocomplete.listener.EditorListener;

import java.awt.Color;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class AutoHint {
    /**
     * Layer passed to every range highlighter added here; in the IntelliJ markup model a higher
     * layer paints over lower ones.
     */
    private static final int LAYER = 1000000;
    /**
     * A token longer than this many characters is not sent to prediction; with request set, add
     * then shows no hint at all.
     */
    private static final int PREFIX_LENGTH = 5;
    private Editor editor;
    private String lang;
    /**
     * Token sequence from Predict: plain tokens mixed with the layout markers <ENTER>, <IND> and
     * <UNIND>. add trims its first entry to what is still untyped, and insert consumes entries
     * from the front. Null or empty means no hint.
     */
    private String candidates[];
    private InlayHint inlayHint;
    /**
     * Leading part of the shown hint that the next insert writes into the document.
     */
    private String completedString;

    private static AutoHint autoHint = null;
    /**
     * Keys are offsets where insert put a word, values the end of that word without its trailing
     * space; ends are later clipped to the caret. It is recreated empty for each editor.
     */
    private TreeMap<Integer,Integer> map; //开始位置和结束位置的映射
    private boolean enabled;
    private boolean keywords;
    private Color keywordsColor;
    private boolean totalWord;
    private Color totalWordColor;
    private boolean particalWord;
    private Color particalWordColor;

    private AutoHint() {
        inlayHint = new InlayHint();
        loadConfig();
    }

    /**
     * Creates the shared instance lazily on the first call; every caller then shares one editor
     * binding and one candidate list.
     */
    public static AutoHint getInstance() {
        if(autoHint == null)
            autoHint = new AutoHint();
        return autoHint;
    }

    public void setEditor(Editor _editor) {
        // delete runs before the fields switch, so the inlay on the previous editor is removed.
        // State is then reset and, for a non-null editor, keywords are colored from offset 0 to
        // the caret.
        delete();
        this.editor = _editor;
        lang = EditorListener.getExtension(_editor);
        candidates = null;
        map = new TreeMap<>();
        inlayHint.setEditor(_editor);
        if(_editor != null)
            setKeyWordColor();
    }

    public Editor getEditor() {
        return editor;
    }

    //从配置文件中读取配置
    public void loadConfig() {
        ConfigState configState = ConfigState.getInstance();
        this.enabled = configState.enabled;
        // The stored colors are packed RGB ints; new Color(int) ignores any alpha bits.
        inlayHint.setColor(configState.background, new Color(configState.backgroundColor),
                configState.foreground, new Color(configState.foregroundColor));

        keywords = configState.keywords;
        keywordsColor = new Color(configState.keywordsColor);
        totalWord = configState.totalWord;
        totalWordColor = new Color(configState.totalWordColor);
        particalWord = configState.particalWord;
        particalWordColor = new Color(configState.particalWordColor);
    }

    public boolean hasHint() {
        // A hint counts only when all of these hold: an editor is bound, candidates are non-empty
        // and InlayHint still reports an inlay.
        return editor==null || candidates==null || candidates.length==0 || !inlayHint.hasInlay() ? false : true;
    }

    public boolean enabled() {
        return this.enabled;
    }

    //可以用于删除AutoHint高亮
    private void removeHighlighters(int startPos, int endPos) {
        if(editor==null)
            return;
        RangeHighlighter[] highlighters = editor.getMarkupModel().getAllHighlighters();
        for(RangeHighlighter highlighter : highlighters) {
            // Removes each highlighter that overlaps [startPos, endPos], meaning it ends after
            // startPos and starts at or before endPos; one that only ends exactly at startPos is
            // kept.
            if(highlighter.getEndOffset()>startPos && highlighter.getStartOffset()<=endPos) {
                editor.getMarkupModel().removeHighlighter(highlighter);
            }
        }
    }

    public void delete() {
        if(editor==null || !enabled)
            return;
        // Only the inlay is removed; candidates, completedString and map are kept, which lets
        // insert call this and still use them.
        inlayHint.remove();
    }

    public void add() {
        add(true);
    }

    /**
     * With request true the hint is predicted from scratch. With false, as called from insert,
     * existing candidates are reused and a long token does not suppress the hint. A return inside
     * the write command still reaches the finally block.
     */
    public void add(boolean request) {
        if(editor==null || !enabled)
            return;
        WriteCommandAction.runWriteCommandAction(editor.getProject(), () -> {
            // The finally block moves the caret back to this offset and recolors up to it.
            int end = editor.getCaretModel().getOffset();
            TextAttributes textAttributes = new TextAttributes();
            textAttributes.setForegroundColor(JBColor.DARK_GRAY);
            textAttributes.setBackgroundColor(JBColor.LIGHT_GRAY);
            try {
                String text = editor.getDocument().getText();
                int start = end-1;
                // Walk back over letters, digits and '_' to the start of the token.
                while(start>=0 && isCharacter(text.charAt(start)))
                    start--;
                // The loop stops one before the first word character, so this moves start onto the
                // token; for "ab c" with the caret at the end the token is "c". The token is empty
                // when the character before the caret is not a word character.
                start++;
                String prefix = text.substring(0, start);
                String token = text.substring(start, end);
                // Prediction runs on a user request or when nothing is cached, and only for tokens
                // of at most 5 characters: "prin" is predicted, while "println" keeps the old
                // candidates.
                if((request || candidates==null) && token.length()<=PREFIX_LENGTH) {
                    predict(prefix, token);
                }
                if(candidates==null || candidates.length==0 || (request && token.length()>PREFIX_LENGTH)) {
                    return;
                }

                //得到空格数目
                int lineStart = prefix.lastIndexOf('\n')+1;
                int blankCount = 0;
                while(lineStart<prefix.length() && text.charAt(lineStart)==' ') {
                    lineStart++;
                    blankCount++;
                }

                //candidates[0]是否承接前面部分
                String backupCandidates[] = candidates.clone();
                // Trims candidates[0] to what is still untyped: with token "pri" and "print" it
                // becomes "nt", and a token equal to it, such as "print", drops the entry. This
                // writes to the field, so insert sees the trimmed list.
                if(!token.isEmpty() && candidates[0].startsWith(token)) {
                    if(candidates[0].equals(token))
                        candidates = Arrays.copyOfRange(candidates, 1, candidates.length);
                    else
                        candidates[0] = candidates[0].substring(token.length());
                }

                StringBuilder stringBuilder = new StringBuilder();
                for(String candidate : candidates) {
                    // Layout markers become whitespace and other tokens get a trailing space. With
                    // no indent, if, x, :, <ENTER>, <IND>, pass gives "if x : \n    pass ". Later
                    // <ENTER>s keep the extra 4 spaces, and <UNIND> acts only when the text so far
                    // ends in four spaces.
                    switch (candidate) {
                        case "<ENTER>":
                            stringBuilder.append("\n");
                            for (int i = 0; i < blankCount; i++)
                                stringBuilder.append(' ');
                            break;
                        case "<IND>":
                            blankCount += 4;
                            stringBuilder.append("    ");
                            break;
                        case "<UNIND>":
                            if(stringBuilder.length()>=4 && "    ".equals(stringBuilder.substring(stringBuilder.length()-4))) {
                                stringBuilder = stringBuilder.replace(stringBuilder.length() - 4, stringBuilder.length(), "");
                                blankCount -= 4;
                            }
                            break;
                        default:
                            stringBuilder.append(candidate);
                            stringBuilder.append(" ");
                    }
                }
                String fill = stringBuilder.toString();

                //补全部分
                int completeLen;
                // fill is empty when the only candidate was the typed token itself, or a lone
                // <UNIND>; there is nothing to show then.
                if(fill.isEmpty())
                    return;
                // When the hint opens with whitespace, insert writes the whole leading run of
                // newlines and spaces, e.g. "\n    " from "\n    pass ".
                if(fill.charAt(0)=='\n' || fill.charAt(0)==' ') {
                    completeLen = 0;
                    while(completeLen<fill.length() && (fill.charAt(completeLen)=='\n' || fill.charAt(completeLen)==' '))
                        completeLen++;
                } else {
                    // Otherwise the written part is the first word plus its trailing space. The
                    // space is left off when the next token is punctuation from the set or a
                    // layout marker, or when the first token is an opening or joining mark.
                    // Example: print then x gives "print ", and foo then ( gives "foo".
                    completeLen = candidates[0].length();
                    if(backupCandidates.length>1 && !backupCandidates[1].matches("[.({\\[,:)\\]}]") && !isSpace(backupCandidates[1]) &&
                            !backupCandidates[0].matches("[.({\\[:]"))
                        completeLen++;
                    // One more character is taken when the next token is "[" and the first ends in
                    // a non-word character, so ")" then "[" gives ") ".
                    if(backupCandidates.length>1 && backupCandidates[1].equals("[") &&
                            !isCharacter(backupCandidates[0].charAt(backupCandidates[0].length()-1)))
                        completeLen++;
                }
                completedString = fill.substring(0, completeLen);
                // Only completedString is written by insert; the whole fill is shown as the inlay.
                inlayHint.insert(fill);
            } catch(Exception exception) {
                exception.printStackTrace();
            } finally {
                editor.getCaretModel().moveToOffset(end);
                String text = editor.getDocument().getText(new TextRange(0, end));
                int startPos = 0;
                // The line start is found in the text before the caret; a newline at offset 0
                // leaves startPos at 0.
                int lastLineStart = text.lastIndexOf('\n');
                if(lastLineStart>0)
                    startPos = lastLineStart+1;
                // setKeyWordColor clears the highlighters on this line first, so setCompletedColor
                // has to run after it.
                setKeyWordColor(startPos);
                setCompletedColor(startPos);
            }
        });
    }

    private void predict(String prefix, String token) {
        try {
            int singleQuotes=0, doubleQuotes=0;
            for(char c : prefix.toCharArray()) {
                if(c=='\'')
                    singleQuotes++;
                if(c=='\"')
                    doubleQuotes++;
            }
            // An odd count of ' or " before the token is taken as an open string or character
            // literal, and no hint is given. Any error from Predict also leaves candidates null.
            if(singleQuotes%2!=0 || doubleQuotes%2!=0) {
                candidates = null;
                return;
            }
            candidates = Predict.predict(prefix, token, lang);
        } catch(Exception ex) {
            candidates = null;
        }
    }

    private boolean isSpace(String string) {
        // True for the three layout markers that add turns into whitespace.
        return string.equals("<ENTER>") || string.equals("<IND>") || string.equals("<UNIND>");
    }

    private boolean isCharacter(char ch) {
        // Word characters (letters, digits and underscore) bound tokens and keyword runs.
        return (Character.isLetterOrDigit(ch) || ch =='_');
    }

    public void insert() {
        if(editor==null || candidates==null || !enabled)
            return;
        delete();
        // completedString is written at the caret, and the caret is moved past it.
        WriteCommandAction.runWriteCommandAction(editor.getProject(), ()->{
            if(completedString==null)
                return;
            int startOffset = editor.getCaretModel().getOffset();
            int endOffset = startOffset+completedString.length();
            editor.getDocument().insertString(startOffset, completedString);
            editor.getCaretModel().moveToOffset(endOffset);
            // A whitespace completion consumes every leading layout marker at once, matching add,
            // which wrote the whole leading whitespace run.
            if(isSpace(candidates[0])) {
                int index = 0;
                while(index<candidates.length && isSpace(candidates[index]))
                    index++;
                candidates = Arrays.copyOfRange(candidates, index, candidates.length);
            } else {
                // A word completion consumes one token, and its range is stored without the
                // trailing space: "print " inserted at 10 stores 10 to 15.
                candidates = Arrays.copyOfRange(candidates, 1, candidates.length);
                if(editor.getDocument().getText().charAt(endOffset-1)==' ')
                    endOffset--;
                map.put(startOffset, endOffset);
            }
            // Shows the remaining tokens; with request false and candidates set, add skips
            // prediction.
            add(false);
        });
    }

    public void setKeyWordColor() {
        setKeyWordColor(0);
    }

    //给startPos到光标之间的关键词染色
    public void setKeyWordColor(int startPos) {
        if(editor==null || !enabled) {
            return;
        }
        try {
            int end = editor.getCaretModel().getOffset();  //只给前面的代码染色
            String text = editor.getDocument().getText(new TextRange(0, end));
            int start = startPos;

            // Completion colors are removed here as well, so callers redraw them afterwards.
            for(RangeHighlighter highlighter : editor.getMarkupModel().getAllHighlighters()) {
                // Clears the old colors from startPos up to the caret before they are set again.
                if(highlighter.getStartOffset()>=start && highlighter.getEndOffset()<=end)
                    editor.getMarkupModel().removeHighlighter(highlighter);
            }
            // end restarts at startPos to walk the words up to the caret.
            end = startPos;
            // The clearing above runs even with keyword coloring off, so old keyword colors on
            // this line disappear on the next pass.
            if(!keywords)
                return;

            TextAttributes textAttributes = new TextAttributes();
            textAttributes.setForegroundColor(keywordsColor);
            // Scans alternating runs: a run of word characters is checked against Keywords and
            // highlighted, and a run of other characters is skipped. For "if x" from 0 it
            // highlights 0 to 2 if "if" is a keyword, skips the space, checks "x" and stops at the
            // text end, which is the caret.
            while(true) {
                if(end<text.length() && isCharacter(text.charAt(end))) {
                    end++;
                    continue;
                }
                if(start != end) {
                    String sub = text.substring(start, end);
                    if(Keywords.isKeyWord(sub)) {
                        try {
                            editor.getMarkupModel().addRangeHighlighter(start, end, LAYER, textAttributes, HighlighterTargetArea.EXACT_RANGE);
                        } catch(Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                } else {
                    while (end < text.length() && !isCharacter(text.charAt(end)))
                        end++;
                }
                start = end;
                if(end>=text.length())
                    break;
            }
        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setCompletedColor(int startPos) {
        if(editor==null || !enabled)
            return;
        // No highlighters are removed here; in add this runs after setKeyWordColor has cleared the
        // line.
        int caretPos = editor.getCaretModel().getOffset();
        String text = editor.getDocument().getText();
        TextAttributes completedColor = new TextAttributes();
        TextAttributes adjacentCompletedColor = new TextAttributes();
        completedColor.setBackgroundColor(totalWordColor);
        adjacentCompletedColor.setBackgroundColor(particalWordColor);
        // Only ranges whose start lies in [startPos, caret) are drawn. The loop walks a copy while
        // writing clipped ends back into map.
        TreeMap<Integer, Integer> ranges = new TreeMap<>(map.subMap(startPos, caretPos));
        for(Map.Entry<Integer,Integer> entry : ranges.entrySet()) {
            int start = entry.getKey();
            int end = entry.getValue();
            // A range reaching past the caret is cut at the caret and saved shorter: 10 to 15 with
            // the caret at 12 becomes 10 to 12.
            end = Math.min(end, caretPos);
            if(end!=entry.getValue())
                map.put(start, end);
            try {
                boolean wordStart = true;    //start就是单词开头？
                // A range that starts inside a word, as when "nt" completed a typed "pri", gets
                // the partial-word color; otherwise it gets the whole-word color. Each is drawn
                // only if its setting is on.
                if(isCharacter(text.charAt(start)) && start>0 && isCharacter(text.charAt(start-1)))
                    wordStart = false;
                if(wordStart && totalWord) {
                    editor.getMarkupModel().addRangeHighlighter(start, end, LAYER, completedColor, HighlighterTargetArea.EXACT_RANGE);
                }
                if(!wordStart && particalWord) {
                    editor.getMarkupModel().addRangeHighlighter(start, end, LAYER, adjacentCompletedColor, HighlighterTargetArea.EXACT_RANGE);
                }
            }  catch (Exception exception) {
            }
        }
    }

    public void setCompletedColor() {
        setCompletedColor(0);
    }

    public void updateCompletedMap() {
        // Only the most recent range, the one with the largest start offset, is clipped to the
        // caret; when disabled the map is emptied.
        if(map==null || map.size()==0)
            return;
        if(!enabled) {
            map.clear();
            return;
        }
        Map.Entry<Integer,Integer> entry = map.lastEntry();
        // For example, 20 to 26 with the caret at 23 becomes 20 to 23.
        map.put(entry.getKey(), Math.min(entry.getValue(), editor.getCaretModel().getOffset()));
    }
}
