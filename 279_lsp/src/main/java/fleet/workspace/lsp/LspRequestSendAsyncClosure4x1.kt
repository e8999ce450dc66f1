/*
 * Binds a launcher-based request to one connection as a no-argument call and reads the launcher
 * only when invoked; the request's result must be a CompletableFuture.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestSendAsyncClosure4x1(val request: (Launcher<out LanguageServer>) -> Any?, val c: LspConnection) : () -> CompletableFuture<Any?> {
  @Suppress("UNCHECKED_CAST")
  override fun invoke(): CompletableFuture<Any?> = request(c.launcher) as CompletableFuture<Any?>
}
