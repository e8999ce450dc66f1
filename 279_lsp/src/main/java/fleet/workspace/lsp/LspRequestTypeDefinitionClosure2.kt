/*
 * Sends the stored type-definition parameters through the supplied launcher's proxy to the remote
 * server.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.LocationLink
import org.eclipse.lsp4j.TypeDefinitionParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.jsonrpc.messages.Either
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestTypeDefinitionClosure2(
  private val params: TypeDefinitionParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<Either<List<Location?>?, List<LocationLink?>?>?> {
  /**
   * The reply holds either plain locations or location links with origin and target ranges; the
   * server chooses which, so the caller must handle both sides.
   */
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<Either<List<Location?>?, List<LocationLink?>?>?> = launcher.remoteProxy.textDocumentService.typeDefinition(params)
}
