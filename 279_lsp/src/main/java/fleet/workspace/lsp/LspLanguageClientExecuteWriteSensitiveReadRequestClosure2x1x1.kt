/*
 * Matches a read request only when its id equals the captured request's id; all other fields are
 * ignored.
 */
package fleet.workspace.lsp

internal class LspLanguageClientExecuteWriteSensitiveReadRequestClosure2x1x1(private val request: LspLanguageClient.ReadRequest) : (LspLanguageClient.ReadRequest) -> Boolean {
  override fun invoke(it: LspLanguageClient.ReadRequest): Boolean = it.id == request.id
}
