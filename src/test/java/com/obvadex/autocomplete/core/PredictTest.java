/*
 * Unit tests of Predict that call its package-private tokenize directly and check which context
 * predict matches.
 */
package com.obvadex.autocomplete.core;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

public class PredictTest {
    @Test
    public void predictsWhatFollowedTheSameContext() {
        String[] tokens = Predict.predict("def f(a):\n    return a + 1\n\ndef g(b):\n    ", "re", "py");
        // Only the first seven tokens are compared. The length is 12 because MAX_TOKENS cuts the
        // prediction off inside the header of def g.
        assertEquals(Arrays.asList("return", "a", "+", "1", "<ENTER>", "<UNIND>", "def"), Arrays.asList(tokens).subList(0, 7));
        assertEquals(12, tokens.length);
    }

    @Test
    public void tokensWithLayoutCommentsAndStrings() {
        // The # and the escaped quote inside the string do not end it, the trailing comment is
        // dropped, and the blank line adds nothing. The last line's four spaces give a final <IND>
        // with no <ENTER>.
        assertEquals(Arrays.asList("if", "a", ":", "<ENTER>", "<IND>", "b", "=", "'x # \\' y'", "<ENTER>", "<UNIND>", "c_1", "<ENTER>", "<IND>"),
                Predict.tokenize("if a:\n    b = 'x # \\' y'  # note\n\nc_1\n    ", "py"));
        // In Java mode // starts a comment, while # is an ordinary one-character token.
        assertEquals(Arrays.asList("a", "<ENTER>", "#", "b"), Predict.tokenize("a // b\n# b", "java"));
    }

    @Test
    public void longestContextWhoseNextTokenFits() {
        String prefix = "a b c\nx b d\na b";
        // With no typed text, the context a b first matches at the start of the prefix and gives
        // c. With d typed, c does not fit, so the shorter context b is tried; its latest match, in
        // x b, gives d and the rest of the prefix.
        assertEquals("c", Predict.predict(prefix, "", "py")[0]);
        assertArrayEquals(new String[] {"d", "<ENTER>", "a", "b"}, Predict.predict(prefix, "d", "py"));
    }

    @Test
    public void fallsBackToAnEarlierLongerWord() {
        // No context is followed by a token starting with val, so the fallback returns value1.
        // That fallback needs a typed text that is not empty and a word longer than it, which the
        // next two cases lack.
        assertArrayEquals(new String[] {"value1"}, Predict.predict("value1 = 0\nprint(", "val", "py"));
        assertArrayEquals(new String[0], Predict.predict("value1 = 0\nprint(", "", "py"));
        assertArrayEquals(new String[0], Predict.predict("value1 = 0\nprint(", "value1", "py"));
    }
}
