/*
 * Builds a state updater that replaces only the code lenses, stamping them with the captured
 * document's timestamp rather than the incoming state's.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.CodeLens

internal class LspLanguageClientFetchCodeLensesClosure5(
  private val resolvedCodeLenses: List<CodeLens>,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  override fun invoke(state: DocumentState?): DocumentState? {
    // A null state stays null.
    return state?.copy(
      codeLenses = ListDocumentMarkupState(
        resolvedCodeLenses,
        document.documentTimestamp
      )
    )
  }
}
