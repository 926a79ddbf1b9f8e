// Stand-in for the IDE that hosts the plugin; not the IDE's code. It loads META-INF/plugin.xml as the
// IDE's start does, opens files in editors, gives focus, types keys and runs actions, and no more.
// As a command it opens one file, replays standard input as keys and prints the editor.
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

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilderFactory;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StandInIde {
    private final Project project = new Project();
    private final Map<String, AnAction> actions = new HashMap<>();

    /** Registers the plugin's application services and creates its actions. */
    public StandInIde() throws Exception {
        // Only the applicationService and action elements of plugin.xml are read; the IDE also
        // registers every other extension and listener declared there.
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
        // The character goes into the document directly and the listeners get only KEY_TYPED and
        // KEY_RELEASED. In the IDE, AWT first sends KEY_PRESSED, and the typed-character handlers
        // make the insertion.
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
        // The handler gets an empty data context, whereas in the IDE the context carries the
        // editor, its project and its file.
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

    /** The editor as the IDE draws it: text, highlighter colours, the caret and each inlay by its renderer. */
    public static BufferedImage paint(Editor editor) {
        Font font = new Font(editor.getColorsScheme().getEditorFontName(), Font.PLAIN, editor.getColorsScheme().getEditorFontSize());
        FontMetrics metrics = editor.getContentComponent().getFontMetrics(font);
        String text = editor.getDocument().getText();
        int lineHeight = metrics.getHeight();
        BufferedImage image = new BufferedImage(1000, lineHeight * (text.split("\n", -1).length + 1), BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(Color.WHITE);
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        int x = 0;
        int y = 0;
        for (int offset = 0; offset <= text.length(); offset++) {
            if (offset == editor.getCaretModel().getOffset()) {
                graphics.setColor(Color.BLACK);
                graphics.drawLine(x, y, x, y + lineHeight);
            }
            for (Inlay inlay : editor.getInlayModel().getInlineElementsInRange(offset, offset)) {
                int width = inlay.getRenderer().calcWidthInPixels(editor);
                inlay.getRenderer().paint(editor, graphics, new Rectangle(x, y, width, lineHeight), new TextAttributes());
                x += width;
            }
            if (offset == text.length())
                break;
            char c = text.charAt(offset);
            if (c == '\n') {
                x = 0;
                y += lineHeight;
                continue;
            }
            Color foreground = Color.BLACK;
            for (RangeHighlighter highlighter : editor.getMarkupModel().getAllHighlighters()) {
                TextAttributes attributes = highlighter.getTextAttributes();
                if (highlighter.getStartOffset() > offset || offset >= highlighter.getEndOffset())
                    continue;
                if (attributes.getBackgroundColor() != null) {
                    graphics.setColor(attributes.getBackgroundColor());
                    graphics.fillRect(x, y, metrics.charWidth(c), lineHeight);
                }
                if (attributes.getForegroundColor() != null)
                    foreground = attributes.getForegroundColor();
            }
            graphics.setColor(foreground);
            graphics.setFont(font);
            graphics.drawString(String.valueOf(c), x, y + metrics.getAscent());
            x += metrics.charWidth(c);
        }
        return image;
    }

    /**
     * Opens FILE and types each line of standard input into it: its characters, and the keys
     * <Tab>, <Enter>, <Backspace>, <Delete>, <Left>, <Right>, <Up>, <Down>, <Test> (the plugin's
     * test action), <Blur>, <Focus> and <ClickN> (a mouse click that puts the caret at offset N).
     * Prints the editor after each line.
     */
    public static void main(String[] args) throws Exception {
        File file = null;
        File png = null;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--options"))
                ServiceManager.optionsDir = new File(args[++i]);
            else if (args[i].equals("--png"))
                png = new File(args[++i]);
            else
                file = new File(args[i]);
        }
        if (file == null) {
            System.err.println("usage: StandInIde FILE [--options DIR] [--png FILE] < keys");
            System.exit(2);
        }
        StandInIde ide = new StandInIde();
        Editor editor = ide.open(file.getName(), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        ide.focus(editor, true);
        Pattern keys = Pattern.compile("<(Tab|Enter|Backspace|Delete|Left|Right|Up|Down|Test|Blur|Focus|Click\\d+)>|.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            Matcher matcher = keys.matcher(line);
            while (matcher.find()) {
                String key = matcher.group(1);
                if (key == null)
                    ide.type(editor, matcher.group().charAt(0));
                else if (key.equals("Test"))
                    ide.runAction("AutoComplete.TestAction", editor);
                else if (key.startsWith("Click"))
                    editor.getCaretModel().moveToOffset(Integer.parseInt(key.substring(5)));
                else if (key.equals("Blur") || key.equals("Focus"))
                    ide.focus(editor, key.equals("Focus"));
                else
                    ide.press(editor, key.equals("Backspace") ? "EditorBackSpace" : "Editor" + key);
            }
            System.out.println("-- " + line + "\n" + show(editor));
        }
        if (png != null)
            ImageIO.write(paint(editor), "png", png);
    }

    private static String hex(Color color) {
        return color == null ? "none" : String.format("#%06X", color.getRGB() & 0xFFFFFF);
    }
}
