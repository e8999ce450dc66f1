/*
 * Turns the running-state query for the ship into a StateFlow held in cs and passes it to the
 * body. Because the flow lives in cs, it outlives the body's scope.
 */
package fleet.ship.desktop

import fleet.dock.api.ShipState
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.query
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn

internal class FrontendWithRunningStateClosure2x1(private val body: suspend CoroutineScope.(StateFlow<ShipState>) -> Unit, private val persistShip: Boolean) : suspend (CoroutineScope, CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, cs: CoroutineScope) {
    // the ship state is kept alive in cs, while the body runs in scope
    val stateFlow = FrontendWithRunningStateInvokeSuspendInlinedMapClosure2x1x1(matchesFlow(query(RunningStateSupplier(persistShip)))).stateIn(cs)
    // stateIn without an initial value suspends until the first state arrives, so body never
    // starts with an empty flow.
    body(scope, stateFlow)
  }
}
