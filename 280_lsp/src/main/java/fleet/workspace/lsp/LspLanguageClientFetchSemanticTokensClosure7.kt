/*
 * Builds a state updater that sets semantic tokens from a full response passed through the
 * captured token state's updateFull, with the captured document's timestamp.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.SemanticTokens

internal class LspLanguageClientFetchSemanticTokensClosure7(
  private val tokenState: SemanticTokenState,
  private val response: Any,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  override fun invoke(state: DocumentState?): DocumentState? {
    // The incoming state's own semanticTokens are not read; they are replaced by the result from
    // the captured tokenState.
    return state?.copy(
      semanticTokens = tokenState.updateFull(
        response as SemanticTokens,
        document.documentTimestamp
      )
    )
  }
}
