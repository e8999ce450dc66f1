/*
 * Keeps the latest ship availability reported through the launch scope in a state flow that starts
 * as Ready. Observers read it through a read-only view.
 */
package fleet.supervisor.impl.ship

import fleet.dock.connectors.ShipAvailability
import fleet.supervisor.api.LaunchShipScope
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

internal class LaunchShipScopeImpl(
  override val coroutineContext: CoroutineContext,
) : LaunchShipScope {
  private val myShipAvailabilityState = MutableStateFlow<ShipAvailability>(ShipAvailability.Ready)
  fun getShipAvailabilityState(): StateFlow<ShipAvailability> = myShipAvailabilityState.asStateFlow()

  override suspend fun shipAvailability(availability: ShipAvailability) {
    // Overwrites the previous value instead of merging with it. Setting a value equal to the
    // current one does not make StateFlow emit again.
    myShipAvailabilityState.update { availability }
  }

  override fun toString(): String = "LaunchShipScope(coroutineContext=$coroutineContext)"
}
