/*
 * Watches the host's required backend heap sizes and requests a restart when one exceeds the size
 * the backend runs with, unless a setting fixes that size.
 */
package fleet.plugins.intellij.workspace

import fleet.common.topology.Fsdaemon
import fleet.kernel.change
import fleet.kernel.rete.distinct
import fleet.kernel.rete.launchOnEach
import kotlinx.coroutines.CoroutineScope

internal class IntellijWorkspacePluginRunBackendXmxRequirementsJobClosure2x1(
  private val xmxMbFromSetting: Int?,
  private val fsdaemon: Fsdaemon,
  private val xmxMb: Int,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    if (xmxMbFromSetting != null) return // user has explicitly selected a memory setting, we don't track other requirements
    // distinct drops repeated requirement values, and launchOnEach runs the check for each value
    // that gets through.
    queryXmxRequirements(fsdaemon.host.hostId).distinct().launchOnEach { reqXmxMb ->
      if (xmxMb < reqXmxMb) {
        // requestRestart is called on a change scope, so it must run inside change.
        change {
          requestRestart(fsdaemon.host.hostId)
        }
      }
    }
  }
}
