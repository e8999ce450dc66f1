/*
 * Uploads local files to remote paths over SCP on the given client session, optionally reporting
 * progress. The blocking uploads run on the IO dispatcher inside runInterruptible, so cancelling
 * the coroutine interrupts the uploading thread.
 */
package fleet.ssh.frontend.mina

import fleet.api.ProtocolPath
import fleet.common.SimpleProgressProvider
import java.io.InterruptedIOException
import java.nio.file.Path
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import org.apache.sshd.client.session.ClientSession
import org.apache.sshd.scp.client.ScpClient

internal class FleetSshConnectionUploadFilesClosure2x1(
  private val progressProvider: SimpleProgressProvider?,
  private val scope: CoroutineScope,
  private val mapping: Map<Path, ProtocolPath>,
  private val options: List<ScpClient.Option>,
) : suspend (ClientSession) -> Unit {
  override suspend fun invoke(session: ClientSession) {
    val scpClient: ScpClient =
      if (progressProvider != null) {
        // With a progress provider, the SCP client is built with a reporter bound to the given
        // scope.
        fleet.ssh.frontend.mina.FleetSshConnection.Companion.scpCreator
          .createScpClient(session, ScpProgressReporter(progressProvider, scope))
      } else {
        fleet.ssh.frontend.mina.FleetSshConnection.Companion.scpCreator.createScpClient(session)
      }

    withContext(Dispatchers.IO) {
      // Cancellation becomes a thread interrupt, and an InterruptedIOException then stops the
      // remaining uploads without being rethrown.
      runInterruptible {
        try {
          // Entries upload one at a time in map iteration order, and each target's path segments
          // are joined with '/'.
          mapping.forEach { (path, target) ->
            scpClient.upload(path, target.joinToString('/'), *options.toTypedArray())
          }
        }
        catch (e: InterruptedIOException) {
          // an interrupted upload ends silently
        }
      }
    }
  }
}
