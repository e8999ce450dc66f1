/*
 * Suspends until the language server process ends. Unless it exits with code 0, it notifies the
 * config, clears progress and opens a new connection, all while holding the client's mutex.
 */
package fleet.workspace.lsp

import fleet.api.ExitStatus
import fleet.api.exec.Process
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.withLock

internal class LspLanguageClientCreateConnectionClosure3x1x4(
  private val process: Process,
  private val client: LspLanguageClient,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val exitStatus = process.wait()
    if (logger.isDebugEnabled) {
      logger.debug("LSP process has exited with status code $exitStatus")
    }
    // Only ExitCode(0) counts as a clean exit, and any other status leads to a restart.
    if (exitStatus == ExitStatus.ExitCode(0)) {
      // clean exit, nothing to restart
    }
    else {
      if (logger.isDebugEnabled) {
        logger.debug("LSP process exited abnormally. Restarting.")
      }
      client.config.onConnectionClosedUnexpectedly()
      // Progress left over from the dead process is cleared before the replacement connection is
      // created, and both steps happen while client.mutex is held.
      client.mutex.withLock {
        client.progressReporter.clear()
        client.unsynchronizedGetOrCreateConnection() // connection was broken, create a new one
      }
    }
  }
}
