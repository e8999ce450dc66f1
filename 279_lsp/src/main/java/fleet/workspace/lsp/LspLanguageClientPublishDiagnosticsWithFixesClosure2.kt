/*
 * State update that sets a document's diagnostics from a published list, optionally followed by
 * those already stored, stamped with the given timestamp.
 */
package fleet.workspace.lsp

internal class LspLanguageClientPublishDiagnosticsWithFixesClosure2(
  private val params: PublishDiagnosticsWithFixesParams,
  private val keepExisting: Boolean,
  private val documentTimestamp: Long,
) : (DocumentState?) -> DocumentState? {
  override fun invoke(prevState: DocumentState?): DocumentState? {

    // New diagnostics come first: with keepExisting, 2 published plus 3 stored give 5.
    val diags = params.diagnostics.toMutableList<org.eclipse.lsp4j.Diagnostic>()
    if (keepExisting && prevState != null) {
      prevState.diagnostics?.elements?.let { existing ->
        diags.addAll(existing)
      }
    }

    // A null previous state yields null.
    return prevState?.copy(
      diagnostics = ListDocumentMarkupState(diags, documentTimestamp)
    )
  }
}
