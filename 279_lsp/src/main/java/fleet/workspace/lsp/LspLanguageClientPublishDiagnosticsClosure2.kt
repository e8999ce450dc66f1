/*
 * State update that replaces a document's diagnostics with the published list, stamped with the
 * captured document's timestamp.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.PublishDiagnosticsParams

internal class LspLanguageClientPublishDiagnosticsClosure2(
  private val params: PublishDiagnosticsParams,
  private val document: DocumentState,
) : (DocumentState?) -> DocumentState? {
  override fun invoke(prevState: DocumentState?): DocumentState? {
    // A null previous state stays null, so no new state is created.
    return prevState?.copy(
      diagnostics = ListDocumentMarkupState(params.diagnostics, document.documentTimestamp)
    )
  }
}
