/*
 * Builds a state updater that sets diagnostics from the published params, optionally keeping the
 * earlier ones.
 */
package fleet.workspace.lsp

internal class LspLanguageClientPublishDiagnosticsWithFixesClosure2(private val params: PublishDiagnosticsWithFixesParams, private val keepExisting: Boolean, private val documentTimestamp: Long) : (DocumentState?) -> DocumentState? {
  override fun invoke(prevState: DocumentState?) =
    run {
      val diags = params.diagnostics.toMutableList()
      if (keepExisting && prevState != null) {
        // New diagnostics come first and old ones follow, with no duplicate removal: new [a] and
        // old [b, c] give [a, b, c].
        diags.addAll(prevState.diagnostics?.elements ?: emptyList())
      }
      // With a null previous state, the result is null and the collected list is dropped.
      prevState?.copy(diagnostics = ListDocumentMarkupState(diags, documentTimestamp))
    }
}
