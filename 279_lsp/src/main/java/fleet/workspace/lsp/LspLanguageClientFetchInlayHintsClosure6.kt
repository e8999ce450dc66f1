/*
 * Replaces a document state's inlay hints with the resolved list, stamped with the captured
 * document's timestamp rather than the incoming state's.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.InlayHint

internal class LspLanguageClientFetchInlayHintsClosure6(
  private val resolvedInlayHints: List<InlayHint>,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  /**
   * A null state yields null, so no state is created.
   */
  override fun invoke(state: DocumentState?): DocumentState? = state?.copy(
    inlayHints = ListDocumentMarkupState(
      elements = resolvedInlayHints,
      documentTimestamp = document.documentTimestamp,
    )
  )
}
