/*
 * Wraps the middleware's response-error handler as a suspend function value, passing the string
 * and error straight through to it.
 */
package fleet.workspace.lsp

import fleet.workspace.lsp.api.LspFormatterMiddleware
import org.eclipse.lsp4j.jsonrpc.messages.ResponseError

internal class LspFormatterApiReformatDocumentEditsClosure(private val middleware: LspFormatterMiddleware) :
  suspend (String, ResponseError) -> Unit {
  override suspend fun invoke(p1: String, p2: ResponseError) {
    middleware.onResponseError(p1, p2)
  }
}
