/*
 * Polls a backend's stdout file every 100 ms until a JDWP socket listening line appears, then
 * prints that line and returns. A missing file counts as not ready yet, and any other read error
 * ends the loop with an exception.
 */
package fleet.plugins.intellij.workspace

import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.ioException
import fleet.api.readFile
import fleet.common.topology.Filesystem
import kotlin.time.Duration.Companion.milliseconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class IntellijWorkspacePluginPollForDebugLineClosure2x1(
  private val filesystem: Filesystem,
  private val stdoutFile: ProtocolPath,
) : suspend (CoroutineScope) -> Unit {
  // Re-reads the stdout file until the debug agent's listening line shows up, then prints it
  override suspend fun invoke(scope: CoroutineScope) {
    // The digits after "address:" are the port, so the printed line carries the port to connect
    // to.
    val debugLineRegex = Regex("Listening for transport dt_socket at address: \\d+")
    while (true) {
      // Each pass reads the whole file, so a line written between polls is still found on a later
      // pass.
      when (val read = filesystem.fs.readFile(stdoutFile)) {
        is RpcResult.Failure -> when (val error = read.error) {
          is IOError.FileNotFound -> {
          }
          else -> throw error.ioException()
        }

        is RpcResult.Success -> {
          // The bytes are decoded as UTF-8.
          val outputText = read.value.decodeToString()
          debugLineRegex.find(outputText)?.let { matchResult ->
            println(matchResult.value)
            // Returning stops the loop; nothing else ends it except a thrown error or cancellation
            // of the delay.
            return
          }
        }
      }
      // Without a match the loop never ends.
      delay(100.milliseconds)
    }
  }
}
