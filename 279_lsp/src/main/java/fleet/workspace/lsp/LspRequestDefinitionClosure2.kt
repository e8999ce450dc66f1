/*
 * Stores definition params and sends the go-to-definition request through the launcher's remote
 * proxy when invoked.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.DefinitionParams
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestDefinitionClosure2(private val params: DefinitionParams) : (Launcher<out LanguageServer>) -> CompletableFuture<Either<List<Location>, List<LocationLink>>> {
  /**
   * The result comes back as either Location entries or LocationLink entries, and no conversion
   * happens here.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>) =
    launcher.remoteProxy.textDocumentService.definition(params)
}
