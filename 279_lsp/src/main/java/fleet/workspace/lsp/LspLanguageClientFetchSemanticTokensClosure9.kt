/*
 * Applies a semantic-token delta to a document state through the captured token state, stamped
 * with the captured document's timestamp.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.SemanticTokensDelta

internal class LspLanguageClientFetchSemanticTokensClosure9(
  private val tokenState: SemanticTokenState,
  private val response: Any,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  /**
   * The cast runs only for a non-null state; a response that is not SemanticTokensDelta then
   * throws ClassCastException.
   */
  override fun invoke(state: DocumentState?): DocumentState? = state?.copy(
    semanticTokens = tokenState.updateDelta(
      delta = response as SemanticTokensDelta,
      documentTimestamp = document.documentTimestamp,
    )
  )
}
