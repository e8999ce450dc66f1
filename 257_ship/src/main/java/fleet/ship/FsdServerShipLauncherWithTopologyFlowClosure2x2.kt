/*
 * Wraps a suspend body expecting a provider-topology flow as a function of scope and job, running
 * the body in the given scope with the shared mutable state as its flow.
 */
package fleet.ship

import fleet.api.topology.Provider
import fleet.api.topology.ProviderId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

// Runs the caller's body with the topology state exposed as a read-only flow.
internal class FsdServerShipLauncherWithTopologyFlowClosure2x2(
  private val body: suspend CoroutineScope.(
    flow: StateFlow<Map<UID, Map<ProviderId, Provider>>>
  ) -> Unit,
  private val state: MutableStateFlow<Map<UID, Map<ProviderId, Provider>>>,
) : suspend (CoroutineScope, Job) -> Unit {
  /**
   * Suspends until the body finishes, since the body is called directly rather than launched.
   */
  override suspend fun invoke(
    scope: CoroutineScope,
    job: Job,
  ) {
    // The body receives the same MutableStateFlow typed as StateFlow, so it sees every update
    // while its parameter type exposes only reads.
    scope.body(state)
  }
}
