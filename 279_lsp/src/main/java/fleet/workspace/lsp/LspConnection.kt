/*
 * Wraps a live language server session: the lsp4j launcher, its server process and initialize
 * result, bound to a lifetime entity whose deletion ends the session.
 */
package fleet.workspace.lsp

import com.jetbrains.rhizomedb.Entity

import fleet.api.exec.ExecApiProcess
import fleet.kernel.change

import org.eclipse.lsp4j.InitializeResult
import org.eclipse.lsp4j.jsonrpc.Launcher
import org.eclipse.lsp4j.services.LanguageServer

class LspConnection(val lifetime: Entity,
                    val launcher: Launcher<out LanguageServer>,
                    val serverProcess: ExecApiProcess,
                    val initializeResult: InitializeResult) {

  private val remoteProxy: LanguageServer = launcher.remoteProxy

  suspend fun shutdown() {
    // The lifetime entity is deleted before the process check, so it is removed even when the
    // server has already exited.
    change {
      delete(lifetime)
    }
    if (!serverProcess.isRunning()) {
      return
    }
    logger.debug { "LSP Connection is shutting down." }
    val shutdown = remoteProxy.shutdown().awaitOrLogError()
    logger.debug { "Shutdown status = $shutdown" }
    remoteProxy.exit()
    serverProcess.destroy()
  }
}
