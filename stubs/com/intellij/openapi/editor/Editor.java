// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.openapi.editor;

import com.intellij.openapi.editor.colors.EditorColorsScheme;
import com.intellij.openapi.editor.impl.EditorComponentImpl;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;

import javax.swing.JComponent;

public class Editor {
    private final Project project;
    private final Document document;
    private final CaretModel caretModel = new CaretModel();
    private final MarkupModel markupModel = new MarkupModel();
    private final InlayModel inlayModel = new InlayModel();
    /**
     * Each editor gets its own scheme with fixed font values, not the IDE's global scheme.
     */
    private final EditorColorsScheme colorsScheme = new EditorColorsScheme();
    private final EditorComponentImpl contentComponent = new EditorComponentImpl(this);

    public Editor(Project project, Document document) {
        this.project = project;
        this.document = document;
        document.inlayModels.add(inlayModel);
    }

    public Project getProject() {
        return project;
    }

    public Document getDocument() {
        return document;
    }

    public CaretModel getCaretModel() {
        return caretModel;
    }

    public MarkupModel getMarkupModel() {
        return markupModel;
    }

    public InlayModel getInlayModel() {
        return inlayModel;
    }

    public EditorColorsScheme getColorsScheme() {
        return colorsScheme;
    }

    public JComponent getContentComponent() {
        return contentComponent;
    }
}
