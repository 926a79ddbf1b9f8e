package com.obvadex.autocomplete.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Predicts the code after the caret from the code before it in the same file: the tokens that
 * followed the latest earlier occurrence of the longest matching context.
 */
public class Predict {
    private static final int CONTEXT_LENGTH = 4;
    private static final int MAX_TOKENS = 12;

    /**
     * With prefix "a b c\nx b d\na b" and token "d", the context [a, b] is followed only by "c",
     * so [b] matches and gives d <ENTER> a b.
     */
    public static String[] predict(String prefix, String token, String lang) {
        List<String> tokens = tokenize(prefix, lang);
        int n = tokens.size();
        // The longest context is tried first; among matches of equal length, the latest occurrence
        // wins.
        for (int k = Math.min(CONTEXT_LENGTH, n); k >= 1; k--) {
            List<String> context = tokens.subList(n - k, n);
            // i + k < n, so the earlier occurrence is followed by a token
            for (int i = n - k - 1; i >= 0; i--) {
                if (tokens.get(i + k).startsWith(token) && tokens.subList(i, i + k).equals(context)) {
                    return tokens.subList(i + k, Math.min(i + k + MAX_TOKENS, n)).toArray(new String[0]);
                }
            }
        }
        // Only a strictly longer token is offered: "val" gives "value1", and "value1" gives
        // nothing.
        if (!token.isEmpty()) {
            for (int i = n - 1; i >= 0; i--) {
                if (tokens.get(i).startsWith(token) && tokens.get(i).length() > token.length()) {
                    return new String[] {tokens.get(i)};
                }
            }
        }
        return new String[0];
    }

    /**
     * Words, quoted strings and single other characters, with line comments skipped. Each line of
     * code ends with <ENTER>, and the next one (or the last, unfinished line) starts with one <IND>
     * or <UNIND> per 4 spaces of indentation gained or lost.
     */
    static List<String> tokenize(String prefix, String lang) {
        String comment = "py".equals(lang) ? "#" : "//";
        List<String> tokens = new ArrayList<>();
        String[] lines = prefix.split("\n", -1);
        int level = 0;
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            boolean last = l == lines.length - 1;
            List<String> lineTokens = new ArrayList<>();
            int i = 0;
            // This is checked only where a token starts, so a "#" inside a quoted string stays in
            // it.
            while (i < line.length() && !line.startsWith(comment, i)) {
                char c = line.charAt(i);
                int j = i + 1;
                if (isWordChar(c)) {
                    while (j < line.length() && isWordChar(line.charAt(j))) { j++; }
                } else if (c == '"' || c == '\'') {
                    while (j < line.length() && line.charAt(j) != c) { j += line.charAt(j) == '\\' ? 2 : 1; }
                    j = Math.min(j + 1, line.length());
                }
                if (!Character.isWhitespace(c)) { lineTokens.add(line.substring(i, j)); }
                i = j;
            }
            // Blank and comment-only lines add nothing, not even <ENTER>; the last line is always
            // kept.
            if (lineTokens.isEmpty() && !last) { continue; }
            int indent = 0;
            while (indent < line.length() && line.charAt(indent) == ' ') { indent++; }
            // Only spaces count, and the level is indent / 4, so 6 spaces make one level.
            for (; level < indent / 4; level++) { tokens.add("<IND>"); }
            for (; level > indent / 4; level--) { tokens.add("<UNIND>"); }
            tokens.addAll(lineTokens);
            if (!last) { tokens.add("<ENTER>"); }
        }
        return tokens;
    }

    private static boolean isWordChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
