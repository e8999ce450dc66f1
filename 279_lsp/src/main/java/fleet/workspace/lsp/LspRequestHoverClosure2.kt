/*
 * Stores hover params and sends the hover request through the launcher's remote proxy, returning
 * the server's pending Hover future without changing it.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.Hover
import org.eclipse.lsp4j.HoverParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestHoverClosure2(private val params: HoverParams) : (Launcher<out LanguageServer>) -> CompletableFuture<Hover> {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.hover(params)
}
