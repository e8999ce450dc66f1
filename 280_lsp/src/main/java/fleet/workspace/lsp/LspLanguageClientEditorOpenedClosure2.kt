/*
 * Adds the opening editor's id to a document state's set of editors and returns the updated copy.
 */
package fleet.workspace.lsp

import fleet.api.workspace.CodeInsightEditor

internal class LspLanguageClientEditorOpenedClosure2(
  val editor: CodeInsightEditor
) : (DocumentState?) -> DocumentState? {
  override fun invoke(documentState: DocumentState?): DocumentState? {
    if (logger.isDebugEnabled) {
      logger.debug("Document ${editor.documentId.id} opened editor ${editor.id}")
    }
    // A null state stays null, so opening an editor here never creates state for an untracked
    // document.
    return documentState?.copy(editors = documentState.editors.add(editor.id))
  }
}
