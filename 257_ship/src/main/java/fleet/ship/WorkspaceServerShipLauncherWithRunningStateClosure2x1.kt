package fleet.ship

import fleet.dock.api.ShipState
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

// Runs the body with the running ship state exposed as a StateFlow held in the second scope.
internal class WorkspaceServerShipLauncherWithRunningStateClosure2x1(
  private val body: suspend CoroutineScope.(state: StateFlow<ShipState>) -> Unit
) : suspend (CoroutineScope, CoroutineScope) -> Unit {
  override suspend fun invoke(lifetimeScope: CoroutineScope, staticScope: CoroutineScope) {
    // The body runs in lifetimeScope, while the flow it receives is collected in staticScope.
    lifetimeScope.body(query {
      runningState()
    }.matchesFlow().map { it.value }.stateIn(staticScope))
  }
}
