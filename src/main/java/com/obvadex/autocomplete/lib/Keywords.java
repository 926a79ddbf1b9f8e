/*
 * Answers whether a word is a reserved word or literal of Java or Python, by exact, case-sensitive
 * lookup in one fixed set.
 */
package com.obvadex.autocomplete.lib;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The reserved words of Java and of Python in one set, since callers do not pass the language.
 */
public class Keywords {
    /**
     * Case matters here: Java's true, false and null and Python's True, False and None are
     * separate entries. A word reserved in both languages, such as if or class, is listed once,
     * under Java.
     */
    private static final Set<String> KEYWORDS = new HashSet<>(Arrays.asList(
            // Java
            "abstract", "assert", "boolean", "break", "byte", "case", "catch", "char", "class", "const",
            "continue", "default", "do", "double", "else", "enum", "extends", "final", "finally", "float",
            "for", "goto", "if", "implements", "import", "instanceof", "int", "interface", "long", "native",
            "new", "package", "private", "protected", "public", "return", "short", "static", "strictfp",
            "super", "switch", "synchronized", "this", "throw", "throws", "transient", "try", "void",
            "volatile", "while", "true", "false", "null",
            // Python
            "False", "None", "True", "and", "as", "async", "await", "def", "del", "elif", "except",
            "from", "global", "in", "is", "lambda", "nonlocal", "not", "or", "pass", "raise", "with",
            "yield"));

    /**
     * Because the two languages share one set, a Java identifier named in, is or not also counts
     * as a keyword.
     */
    public static boolean isKeyWord(String word) {
        return KEYWORDS.contains(word);
    }
}
