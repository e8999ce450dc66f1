/*
 * Wraps one running language server with its process and a lifetime entity. shutdown deletes that
 * entity and then, only while the process is active, sends the LSP shutdown request, waits for it,
 * sends exit and terminates the process.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity
import fleet.api.exec.Process
import fleet.kernel.change
import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

internal class LspConnection(
  val lifetime: Entity,
  val launcher: Launcher<out LanguageServer>,
  private val serverProcess: Process,
  val initializeResult: InitializeResult) {
  private val remoteProxy: LanguageServer = launcher.remoteProxy

  suspend fun shutdown() {
    // The entity is deleted before the liveness check, so it is removed even when the server has
    // already exited.
    change {
      delete(lifetime)
    }
    if (!isAlive) return

    logger.debug { "LSP Connection is shutting down." }
    val shutdownFuture = remoteProxy.shutdown()

    val result = shutdownFuture.awaitOrLogError()
    logger.debug { "Shutdown status = $result" }

    // Runs whatever the shutdown result was.
    remoteProxy.exit()
    serverProcess.terminate()
  }
  val isAlive: Boolean
    get() = serverProcess.exitStatus.isActive
}
