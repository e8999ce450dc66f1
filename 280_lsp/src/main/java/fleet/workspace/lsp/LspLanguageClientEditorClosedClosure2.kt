/*
 * Removes the closing editor's id from a document state's set of editors and returns the updated
 * copy.
 */
package fleet.workspace.lsp

import fleet.api.workspace.CodeInsightEditor

internal class LspLanguageClientEditorClosedClosure2(
  val editor: CodeInsightEditor
) : (DocumentState?) -> DocumentState? {
  override fun invoke(documentState: DocumentState?): DocumentState? {
    if (logger.isDebugEnabled) {
      logger.debug("Document ${editor.documentId.id} closed editor ${editor.id}")
    }
    // A null state stays null, so closing an editor never creates state for an untracked document.
    return documentState?.copy(editors = documentState.editors.remove(editor.id))
  }
}
