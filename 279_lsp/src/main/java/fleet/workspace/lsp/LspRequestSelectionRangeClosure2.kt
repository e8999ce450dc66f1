/*
 * Holds selection-range parameters and, given a launcher, asks the server for the nested ranges
 * around each position; both the returned list and its entries are typed nullable.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.SelectionRange
import org.eclipse.lsp4j.SelectionRangeParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestSelectionRangeClosure2(
    private val params: SelectionRangeParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<List<SelectionRange?>?> {
    override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<List<SelectionRange?>?> = launcher.remoteProxy.textDocumentService.selectionRange(params)
}
