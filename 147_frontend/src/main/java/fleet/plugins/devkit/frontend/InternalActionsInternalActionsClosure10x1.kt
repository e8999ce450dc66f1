/*
 * Asks the one TestingApi service, if there is one, to trigger a manual out-of-memory on its host,
 * and returns null when there is none.
 */
package fleet.plugins.devkit.frontend

import fleet.common.topology.all
import fleet.plugins.devkit.protocol.TestingApi
import fleet.util.singleOrNullOrThrow
import kotlinx.coroutines.CoroutineScope

internal class InternalActionsInternalActionsClosure10x1 : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? {
    // When no service is found, the action returns null and does nothing.
    val service = all(TestingApi).singleOrNullOrThrow() ?: return null
    service.api.throwIntellijOOMManual(service.provider.endpoint.runningOnHostId.uid.id)
    return Unit
  }
}
