/*
 * Stores range-formatting parameters and, given a launcher, asks the remote server for formatting
 * edits limited to that range; the edit list arrives as a nullable future result.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.DocumentRangeFormattingParams
import org.eclipse.lsp4j.TextEdit
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestRangeFormattingClosure2(
  private val params: DocumentRangeFormattingParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<List<TextEdit>?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<List<TextEdit>?> = launcher.remoteProxy.textDocumentService.rangeFormatting(params)
}
