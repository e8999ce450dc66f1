/*
 * Packages code-action params so that a caller holding a launcher can send the request to the
 * server and get back a future list.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.CodeAction
import org.eclipse.lsp4j.CodeActionParams
import org.eclipse.lsp4j.Command
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestCodeActionClosure2(private val params: CodeActionParams) :
  (Launcher<out LanguageServer>) -> CompletableFuture<List<Either<Command, CodeAction>>> {
  /**
   * Each list element is either a bare Command or a full CodeAction, depending on what the server
   * replies with.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.codeAction(params)
}
