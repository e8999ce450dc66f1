/*
 * Defines the hook that runs a backend on one host under given requirements.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.HostId
import fleet.plugins.smartMode.protocol.BackendRequirements
import kotlinx.coroutines.CoroutineScope

interface BackendController {
  /**
   * Runs as a CoroutineScope extension, so work it launches belongs to the caller's scope.
   */
  suspend fun CoroutineScope.runBackend(
    hostId: HostId,
    backendRequirements: BackendRequirements,
    awaitShutdown: suspend () -> Unit,
  )
}
