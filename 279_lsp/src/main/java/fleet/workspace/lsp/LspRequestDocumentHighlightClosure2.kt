/*
 * Holds highlight params and, given a launcher, requests document highlights from the server,
 * handing back the pending future of highlights as it is.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.DocumentHighlight
import org.eclipse.lsp4j.DocumentHighlightParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDocumentHighlightClosure2(private val params: DocumentHighlightParams) : (Launcher<out LanguageServer>) -> CompletableFuture<List<DocumentHighlight>> {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.documentHighlight(params)
}
