/*
 * Unlike the text-document requests, this resolution goes through the workspace service: the
 * stored symbol is sent via the given launcher, and the filled-in symbol comes back
 * asynchronously.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.WorkspaceSymbol
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestResolveWorkspaceSymbolClosure2(
  private val symbol: WorkspaceSymbol,
) : (Launcher<out LanguageServer>) -> CompletableFuture<WorkspaceSymbol?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<WorkspaceSymbol?> = launcher.remoteProxy.workspaceService.resolveWorkspaceSymbol(symbol)
}
