/*
 * Given a launcher, forwards the stored inlay hint to the remote server for resolution and returns
 * a future of the resolved hint, which may be null.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.InlayHint
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestResolveInlayHintClosure2(
  private val inlayHint: InlayHint,
) : (Launcher<out LanguageServer>) -> CompletableFuture<InlayHint?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<InlayHint?> = launcher.remoteProxy.textDocumentService.resolveInlayHint(inlayHint)
}
