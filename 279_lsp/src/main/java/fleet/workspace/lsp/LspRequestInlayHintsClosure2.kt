/*
 * Captures inlay-hint parameters now and sends them later to whichever server launcher the caller
 * passes in, returning the server's hints as a future that may complete with null.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.InlayHintParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestInlayHintsClosure2(private val params: InlayHintParams) : (Launcher<out LanguageServer>) -> CompletableFuture<List<InlayHint>?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<List<InlayHint>?> = launcher.remoteProxy.textDocumentService.inlayHint(params)
}
