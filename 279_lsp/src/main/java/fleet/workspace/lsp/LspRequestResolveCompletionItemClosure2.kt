/*
 * Defers resolving one completion item: given a launcher, the stored item is sent to the server,
 * which can return it with more detail such as documentation, or null.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestResolveCompletionItemClosure2(
  private val params: CompletionItem,
) : (Launcher<out LanguageServer>) -> CompletableFuture<CompletionItem?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<CompletionItem?> = launcher.remoteProxy.textDocumentService.resolveCompletionItem(params)
}
