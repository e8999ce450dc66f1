/*
 * Resolves a partially filled code action: the stored action is sent through the given launcher's
 * proxy, and the future yields the server's completed copy or null.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestResolveCodeActionClosure2(
  private val params: CodeAction,
) : (Launcher<out LanguageServer>) -> CompletableFuture<CodeAction?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<CodeAction?> = launcher.remoteProxy.textDocumentService.resolveCodeAction(params)
}
