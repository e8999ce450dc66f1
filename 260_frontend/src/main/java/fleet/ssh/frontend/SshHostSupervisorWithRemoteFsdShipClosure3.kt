/*
 * Runs connection.stopDockIfFsdOnly with the stored launcher path and platform as a suspend
 * closure, ignoring the given scope.
 */
package fleet.ssh.frontend

import fleet.api.Platform
import fleet.ssh.frontend.mina.FleetSshConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeout
import kotlin.time.Duration.Companion.seconds

// if unresponsive, end this
internal class SshHostSupervisorWithRemoteFsdShipClosure3(
  private val connection: FleetSshConnection,
  private val remoteLauncherPath: String,
  private val platform: Platform,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // withTimeout cancels the call after five seconds, so an unresponsive remote surfaces as a
    // TimeoutCancellationException instead of a hang.
    withTimeout(5.seconds) {
      connection.stopDockIfFsdOnly(remoteLauncherPath, platform)
    }
  }
}
