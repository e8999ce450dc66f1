/*
 * Binds find-references parameters to a later call: invoking it with a launcher sends them to the
 * remote server and yields the matching locations, or null, asynchronously.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.Location
import org.eclipse.lsp4j.ReferenceParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestReferencesClosure2(
  private val params: ReferenceParams,
) : (Launcher<out LanguageServer>) -> CompletableFuture<List<Location>?> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<List<Location>?> = launcher.remoteProxy.textDocumentService.references(params)
}
