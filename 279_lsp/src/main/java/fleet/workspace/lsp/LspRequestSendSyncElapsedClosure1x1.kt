/*
 * Binds a launcher-taking action to one connection, producing a no-argument call that reads the
 * launcher when run.
 */
package fleet.workspace.lsp

import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspRequestSendSyncElapsedClosure1x1(val request: (Launcher<out LanguageServer>) -> Unit, val c: LspConnection) : () -> Unit {
  override fun invoke(): Unit = request(c.launcher)
}
