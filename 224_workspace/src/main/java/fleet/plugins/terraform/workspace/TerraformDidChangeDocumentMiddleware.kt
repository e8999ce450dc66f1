/*
 * Refreshes semantic tokens and then code lenses on the language client whenever any document
 * changes.
 */
package fleet.plugins.terraform.workspace

import fleet.workspace.lsp.LspLanguageClient
import fleet.workspace.lsp.api.LspDidChangeDocumentMiddleware

object TerraformDidChangeDocumentMiddleware : LspDidChangeDocumentMiddleware {
  override fun LspLanguageClient.didChangeAnyDocument() {
    refreshSemanticTokens()
    refreshCodeLenses()
  }
}
