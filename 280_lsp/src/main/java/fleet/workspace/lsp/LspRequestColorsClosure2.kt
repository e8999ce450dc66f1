/*
 * Wraps a document color request as a function of an LSP4J launcher: invoking it sends the stored
 * params to the remote server's documentColor and returns the pending future.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.ColorInformation
import org.eclipse.lsp4j.DocumentColorParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestColorsClosure2(
  private val params: DocumentColorParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<List<ColorInformation>> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<List<ColorInformation>> {
    return launcher.remoteProxy.textDocumentService.documentColor(params)
  }
}
