/*
 * Builds a state updater that replaces a document's diagnostics with the published ones, stamped
 * with the captured document's timestamp.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.PublishDiagnosticsParams

internal class LspLanguageClientPublishDiagnosticsClosure2(private val params: PublishDiagnosticsParams, private val document: DocumentState) : (DocumentState?) -> DocumentState? {
  /**
   * A null previous state stays null.
   */
  override fun invoke(prevState: DocumentState?) =
    prevState
      ?.copy(diagnostics = ListDocumentMarkupState(params.diagnostics, document.documentTimestamp))
}
