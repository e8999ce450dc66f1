/*
 * Turns a suspend block that takes a Ship into a function of (CoroutineScope, Job). Each call
 * builds a new local Ship object and runs the block in the given scope.
 */
package fleet.ship.desktop

import fleet.dock.api.Ship
import fleet.dock.api.ShipState
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

internal class GenerateAppCdsClassListShipLauncherWithShipClosure2x2(
  private val body: suspend CoroutineScope.(Ship) -> Unit,
) : suspend (CoroutineScope, Job) -> Unit {
  /**
   * The job argument is never read; only scope is used.
   */
  override suspend fun invoke(scope: CoroutineScope, job: Job) {
    // Stub ship: no metadata, empty state, every command completes immediately with null
    val ship = object : Ship {
      override val meta: Map<String, Any?> = mapOf()
      override val state: StateFlow<ShipState> = MutableStateFlow(ShipState(mapOf()))
      override fun perform(command: String, params: Map<String, Any>): Deferred<Any?> = CompletableDeferred(null)
    }

    // invoke suspends until the block returns, but coroutines the block launches in scope may
    // outlive this call.
    scope.body(ship)
  }
}
