/*
 * Wraps a work-done-progress cancellation as a function of a launcher: it forwards the stored
 * params to the server proxy and returns a future that is already complete.
 */
package fleet.workspace.lsp

import java.util.concurrent.CompletableFuture

import org.eclipse.lsp4j.WorkDoneProgressCancelParams
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestCancelProgressClosure2(private val params: WorkDoneProgressCancelParams) :
  (Launcher<out LanguageServer>) -> CompletableFuture<Unit> {
  override fun invoke(launcher: Launcher<out LanguageServer>): CompletableFuture<Unit> {
    // cancelProgress is a notification, so completion is reported right away
    launcher.remoteProxy.cancelProgress(params)
    // The future carries no reply from the server and only shows that the send call returned
    // without throwing.
    return CompletableFuture.completedFuture(Unit)
  }
}
