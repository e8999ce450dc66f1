/*
 * Captures completion params and, given a launcher, issues the completion request on the remote
 * text document service.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.CompletionItem
import org.eclipse.lsp4j.CompletionList
import org.eclipse.lsp4j.CompletionParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestCompletionClosure2(private val params: CompletionParams) :
  (Launcher<out LanguageServer>) -> CompletableFuture<Either<List<CompletionItem>, CompletionList>> {
  /**
   * The future resolves to either a plain list of items or a CompletionList, which the caller must
   * unwrap.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.completion(params)
}
