/*
 * Applies a full semantic-token response to a document state through the captured token state,
 * stamped with the captured document's timestamp.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.SemanticTokens

internal class LspLanguageClientFetchSemanticTokensClosure7(
  private val tokenState: SemanticTokenState,
  private val response: Any,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  /**
   * The cast runs only for a non-null state; a response that is not SemanticTokens then throws
   * ClassCastException.
   */
  override fun invoke(state: DocumentState?): DocumentState? = state?.copy(
    semanticTokens = tokenState.updateFull(
      tokens = response as SemanticTokens,
      documentTimestamp = document.documentTimestamp,
    )
  )
}
