package fleet.plugins.devkit.frontend

import fleet.common.topology.all
import fleet.plugins.devkit.protocol.TestingApi
import kotlinx.coroutines.CoroutineScope

internal class InternalActionsInternalActionsClosure9x1 : suspend (CoroutineScope) -> Unit {
  // Asks the single registered testing service to throw an out-of-memory error.
  override suspend fun invoke(scope: CoroutineScope) {
    // single() throws if zero or more than one testing service is registered, so exactly one must
    // exist.
    val api = TestingApi.all().single().api
    api.throwIntellijOOMAuto()
  }
}
