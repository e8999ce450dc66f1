package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.kernel.change
import fleet.kernel.rete.each
import fleet.kernel.rete.filter
import fleet.kernel.rete.launchOnEach
import fleet.kernel.shared
import fleet.plugins.smartMode.common.BackendRestartMarkerEntity
import kotlinx.coroutines.CoroutineScope

/**
 * Watches for markers of restart requests to the backends
 * and sends a restart request to the corresponding host when a marker is placed,
 * then deletes the marker
 */
internal class IntellijWorkspacePluginRestartIntellijWorkerClosure2x1(
  private val requestRestart: suspend (HostId) -> Unit,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Only markers accepted by the filter object trigger a restart; others are left untouched.
    val query = each(BackendRestartMarkerEntity).filter(IntellijWorkspacePluginRestartIntellijWorkerClosure2x1x1)
    query.launchOnEach { marker ->
      requestRestart(marker.hostId)

      // The marker is deleted only after requestRestart returns, so a failed request leaves it in
      // place.
      change {
        shared {
          delete(marker)
        }
      }
    }
  }
}
