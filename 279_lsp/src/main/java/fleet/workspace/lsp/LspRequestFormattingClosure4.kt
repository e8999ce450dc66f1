/*
 * Holds whole-document formatting params and, when invoked with a launcher, sends the formatting
 * request, returning a future list of text edits from the server.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.DocumentFormattingParams
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestFormattingClosure4(private val params: DocumentFormattingParams) :
  (Launcher<out LanguageServer>) -> CompletableFuture<List<TextEdit>> {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.formatting(params)
}
