/*
 * Suspend closure that ignores its scope and only calls createLegacyHostEntities.
 */
package fleet.workspace.topology

import kotlinx.coroutines.CoroutineScope

internal class TopologyWorkerCollectTopologyClosure2x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    createLegacyHostEntities()
  }
}
