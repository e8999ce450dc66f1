/*
 * Holds on-type formatting parameters and, when invoked with a launcher, asks that launcher's
 * remote server for the edits to apply after a typed character; the edit list may be null.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.DocumentOnTypeFormattingParams
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestOnTypeFormattingClosure2(
  private val params: DocumentOnTypeFormattingParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<List<TextEdit>?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<List<TextEdit>?> = launcher.remoteProxy.textDocumentService.onTypeFormatting(params)
}
