/*
 * Formatter hook that receives an LSP method name together with a ResponseError, looked up by its
 * id; the default ignores every error by returning Unit.
 */
package fleet.workspace.lsp.api

import org.eclipse.lsp4j.jsonrpc.messages.ResponseError

interface LspFormatterMiddleware {
  suspend fun onResponseError(method: String, responseError: ResponseError)
  companion object {
    val id = LspMiddlewareId<LspFormatterMiddleware>("LspFormatterMiddleware")

    val default: LspFormatterMiddleware = object : LspFormatterMiddleware {
      override suspend fun onResponseError(method: String, responseError: ResponseError) = Unit
    }
  }
}
