/*
 * Marks the backend stored under the entry's key as Failed and keeps its restart stamp; compute
 * leaves the map without that key if it has no entry.
 */
package fleet.plugins.smartMode.workspace

import fleet.api.HostId

internal class SmartModeWorkerBackendControllerRunBackendsForEveryHostClosure1x1x1x1x1x2(
  private val runningBackends: MutableMap<HostId, ManagedBackend>,
  private val b: MutableMap.MutableEntry<HostId, ManagedBackend>,
) : suspend () -> Boolean {
  override suspend fun invoke(): Boolean {
    runningBackends.compute(b.key) { _, backend ->
      backend?.copy(state = BackendState.Failed)
    }
    return true
  }
}
