/*
 * Replaces a document state's code lenses with the resolved list, stamped with the captured
 * document's timestamp rather than the incoming state's.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.CodeLens

internal class LspLanguageClientFetchCodeLensesClosure5(
  private val resolvedCodeLenses: List<CodeLens>,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  /**
   * A null state yields null, so no state is created.
   */
  override fun invoke(state: DocumentState?): DocumentState? = state?.copy(
    lenses = ListDocumentMarkupState(
      elements = resolvedCodeLenses,
      documentTimestamp = document.documentTimestamp,
    )
  )
}
