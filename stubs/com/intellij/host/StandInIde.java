// Stand-in for the IDE that hosts the plugin; not the IDE's code. It loads META-INF/plugin.xml as the
// IDE's start does, opens files in editors, gives focus, types keys and runs actions, and no more.
package com.intellij.host;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.editor.Inlay;
import com.intellij.openapi.editor.actionSystem.EditorActionHandler;
import com.intellij.openapi.editor.actionSystem.EditorActionManager;
import com.intellij.openapi.editor.markup.RangeHighlighter;
import com.intellij.openapi.editor.markup.TextAttributes;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.HashMap;
import java.util.Map;

public class StandInIde {
    private final Project project = new Project();
    private final Map<String, AnAction> actions = new HashMap<>();

    /** Registers the plugin's application services and creates its actions. */
    public StandInIde() throws Exception {
        org.w3c.dom.Document xml = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(StandInIde.class.getResourceAsStream("/META-INF/plugin.xml"));
        NodeList services = xml.getElementsByTagName("applicationService");
        for (int i = 0; i < services.getLength(); i++) {
            Element service = (Element) services.item(i);
            String implementation = service.getAttribute("serviceImplementation");
            String serviceInterface = service.getAttribute("serviceInterface");
            ServiceManager.registerService(serviceInterface.isEmpty() ? implementation : serviceInterface, implementation);
        }
        NodeList list = xml.getElementsByTagName("action");
        for (int i = 0; i < list.getLength(); i++) {
            Element action = (Element) list.item(i);
            actions.put(action.getAttribute("id"), (AnAction) Class.forName(action.getAttribute("class")).newInstance());
        }
    }

    /** Opens the text of a file in a new editor, with the caret at the end. */
    public Editor open(String fileName, String text) {
        Document document = new Document(text);
        PsiDocumentManager.getInstance(project).fileOpened(document, new PsiFile(fileName));
        Editor editor = EditorFactory.getInstance().createEditor(document, project);
        editor.getCaretModel().moveToOffset(text.length());
        return editor;
    }

    public void release(Editor editor) {
        EditorFactory.getInstance().releaseEditor(editor);
    }

    public void focus(Editor editor, boolean gained) {
        JComponent component = editor.getContentComponent();
        FocusEvent event = new FocusEvent(component, gained ? FocusEvent.FOCUS_GAINED : FocusEvent.FOCUS_LOST);
        for (FocusListener listener : component.getFocusListeners()) {
            if (gained)
                listener.focusGained(event);
            else
                listener.focusLost(event);
        }
    }

    /** Types one character at the caret, then tells the key listeners. */
    public void type(Editor editor, char c) {
        int offset = editor.getCaretModel().getOffset();
        editor.getDocument().insertString(offset, String.valueOf(c));
        editor.getCaretModel().moveToOffset(offset + 1);
        JComponent component = editor.getContentComponent();
        KeyEvent typed = new KeyEvent(component, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
        KeyEvent released = new KeyEvent(component, KeyEvent.KEY_RELEASED, System.currentTimeMillis(), 0, KeyEvent.VK_UNDEFINED, c);
        for (KeyListener listener : component.getKeyListeners())
            listener.keyTyped(typed);
        for (KeyListener listener : component.getKeyListeners())
            listener.keyReleased(released);
    }

    public void type(Editor editor, String text) {
        for (char c : text.toCharArray())
            type(editor, c);
    }

    /** Runs an editor action, such as "EditorTab", through its registered handler. */
    public void press(Editor editor, String actionId) {
        EditorActionHandler handler = EditorActionManager.getInstance().getActionHandler(actionId);
        DataContext dataContext = new DataContext();
        if (handler.isEnabled(editor, null, dataContext))
            handler.execute(editor, null, dataContext);
    }

    /** Runs a plugin action on an editor, or on none; returns whether it was enabled. */
    public boolean runAction(String actionId, Editor editor) {
        AnAction action = actions.get(actionId);
        AnActionEvent event = new AnActionEvent(new DataContext().with(CommonDataKeys.PROJECT, project).with(CommonDataKeys.EDITOR, editor));
        action.update(event);
        if (event.getPresentation().isEnabled())
            action.actionPerformed(event);
        return event.getPresentation().isEnabled();
    }

    /** The document with '|' at the caret, then each inlay and each highlighter. */
    public static String show(Editor editor) {
        StringBuilder out = new StringBuilder(editor.getDocument().getText()).insert(editor.getCaretModel().getOffset(), '|');
        for (Inlay inlay : editor.getInlayModel().getInlineElementsInRange(0, Integer.MAX_VALUE))
            out.append("\ninlay at ").append(inlay.getOffset()).append(", width ").append(inlay.getRenderer().calcWidthInPixels(editor));
        for (RangeHighlighter highlighter : editor.getMarkupModel().getAllHighlighters()) {
            TextAttributes attributes = highlighter.getTextAttributes();
            out.append("\nhighlighter ").append(highlighter.getStartOffset()).append('-').append(highlighter.getEndOffset())
                    .append(", foreground ").append(hex(attributes.getForegroundColor()))
                    .append(", background ").append(hex(attributes.getBackgroundColor()));
        }
        return out.toString();
    }

    private static String hex(Color color) {
        return color == null ? "none" : String.format("#%06X", color.getRGB() & 0xFFFFFF);
    }
}
