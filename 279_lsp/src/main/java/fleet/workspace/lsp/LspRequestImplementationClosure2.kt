/*
 * Captures implementation params and issues the go-to-implementation request on the remote text
 * document service when invoked.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.ImplementationParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestImplementationClosure2(private val params: ImplementationParams) : (Launcher<out LanguageServer>) -> CompletableFuture<Either<List<Location>, List<LocationLink>>> {
  /**
   * As with definition results, the reply is either Location entries or LocationLink entries, and
   * the caller must branch on which one it gets.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.implementation(params)

}
