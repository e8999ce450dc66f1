/*
 * Captures one WorkspaceSymbolParams as a function object that sends a workspace/symbol request
 * through any given launcher's remote proxy.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.SymbolInformation
import org.eclipse.lsp4j.WorkspaceSymbol
import org.eclipse.lsp4j.WorkspaceSymbolParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

/**
 * Requests workspace symbols matching a query string from the LSP server.
 */
internal class LspRequestWorkspaceSymbolClosure2(private val params: WorkspaceSymbolParams) :
  (Launcher<out LanguageServer>) -> CompletableFuture<Either<List<SymbolInformation>, List<WorkspaceSymbol>>> {
  /**
   * The server may answer with SymbolInformation (left) or WorkspaceSymbol (right) lists; the
   * Either is returned unchanged for the caller to unpack.
   */
  override fun invoke(
    it: Launcher<out LanguageServer>,
  ): CompletableFuture<Either<List<SymbolInformation>, List<WorkspaceSymbol>>> {
    // The same params instance is sent on every invocation.
    return it.remoteProxy.workspaceService.symbol(params)
  }
}
