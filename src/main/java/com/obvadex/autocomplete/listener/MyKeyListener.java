package com.obvadex.autocomplete.listener;

import com.obvadex.autocomplete.core.AutoHint;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * A single shared instance is attached to every editor component, so add and remove calls match by
 * identity.
 */
public class MyKeyListener extends KeyAdapter {
    /**
     * Created on first use and then reused, so a later remove call finds the same object that was
     * added.
     */
    private static MyKeyListener instance;

    private MyKeyListener() {}

    public static MyKeyListener getInstance() {
        if (instance == null) {
            instance = new MyKeyListener();
        }
        return instance;
    }

    @Override
    public void keyReleased(KeyEvent e) {
        // Only printable keys ask for a new hint. Tab, Enter, Backspace, Delete and the arrows
        // are handled by the editor action handlers in EditorListener.
        char c = e.getKeyChar();
        if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c)) { return; }
        // Key release comes after the typed character, so the new hint sees it.
        AutoHint.getInstance().delete();
        AutoHint.getInstance().add();
    }
}
