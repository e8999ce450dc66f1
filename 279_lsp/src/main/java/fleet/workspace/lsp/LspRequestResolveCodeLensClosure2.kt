/*
 * Sends a stored code lens back to the remote server through the supplied launcher so the server
 * can fill in its command; the future carries the resolved lens.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.CodeLens
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestResolveCodeLensClosure2(
  private val codeLens: CodeLens,
) : (Launcher<out LanguageServer>) -> CompletableFuture<CodeLens?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<CodeLens?> = launcher.remoteProxy.textDocumentService.resolveCodeLens(codeLens)
}
