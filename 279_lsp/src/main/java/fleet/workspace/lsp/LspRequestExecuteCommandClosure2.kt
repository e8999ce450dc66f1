/*
 * Sends an executeCommand request with the stored params to the workspace service, returning a
 * future typed Any to match the library method's signature.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.ExecuteCommandParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestExecuteCommandClosure2(private val params: ExecuteCommandParams) : (Launcher<out LanguageServer>) -> CompletableFuture<Any> {
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.workspaceService.executeCommand(params)
}
