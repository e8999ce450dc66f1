/*
 * Hook declared as an extension on LspLanguageClient and looked up by its id; the default
 * implementation does nothing when called.
 */
package fleet.workspace.lsp.api

import fleet.workspace.lsp.LspLanguageClient

interface LspDidChangeDocumentMiddleware {
  fun LspLanguageClient.didChangeAnyDocument()

  companion object {
    val id = LspMiddlewareId<LspDidChangeDocumentMiddleware>("LspDidChangeDocumentMiddleware")

    val default: LspDidChangeDocumentMiddleware = object : LspDidChangeDocumentMiddleware {
      override fun LspLanguageClient.didChangeAnyDocument() { }
    }
  }
}
