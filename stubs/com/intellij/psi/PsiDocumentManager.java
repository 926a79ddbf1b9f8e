// Stand-in for the IntelliJ Platform API, from the plugin's calls; not the IDE's code.
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.project.Project;

import java.util.Map;
import java.util.WeakHashMap;

public class PsiDocumentManager {
    private static final PsiDocumentManager INSTANCE = new PsiDocumentManager();
    private final Map<Document, PsiFile> files = new WeakHashMap<>();

    /**
     * One instance for every project; the project is ignored.
     */
    public static PsiDocumentManager getInstance(Project project) {
        return INSTANCE;
    }

    public PsiFile getPsiFile(Document document) {
        return files.get(document);
    }

    /** The host names the file that a document was opened from. */
    public void fileOpened(Document document, PsiFile file) {
        files.put(document, file);
    }
}
