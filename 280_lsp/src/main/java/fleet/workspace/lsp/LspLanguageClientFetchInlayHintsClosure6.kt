/*
 * Builds a state updater that replaces only the inlay hints, stamping them with the captured
 * document's timestamp rather than the incoming state's.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.InlayHint

internal class LspLanguageClientFetchInlayHintsClosure6(
  private val resolvedInlayHints: List<InlayHint>,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  override fun invoke(state: DocumentState?): DocumentState? {
    // A null state stays null.
    return state?.copy(
      inlayHints = ListDocumentMarkupState(
        resolvedInlayHints,
        document.documentTimestamp
      )
    )
  }
}
