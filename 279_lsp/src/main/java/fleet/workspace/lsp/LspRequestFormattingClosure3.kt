/*
 * Adapts a two-argument error handler into a one-argument suspend function by fixing the request
 * name to "formatting".
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.jsonrpc.messages.ResponseError

internal class LspRequestFormattingClosure3(
  private val onResponseError: suspend (String, ResponseError) -> Unit
) : suspend (ResponseError) -> Unit {
  override suspend fun invoke(error: ResponseError) =
    onResponseError("formatting", error)
}
