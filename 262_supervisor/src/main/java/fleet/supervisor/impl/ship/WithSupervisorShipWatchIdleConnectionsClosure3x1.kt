/*
 * Reports whether any launched ship still references the captured connection, by checking the
 * launched-ship entities indexed by it.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entities
import fleet.supervisor.api.ShipHostConnectionEntity

internal class WithSupervisorShipWatchIdleConnectionsClosure3x1(private val connection: ShipHostConnectionEntity) : () -> Boolean {
  override fun invoke(): Boolean {
    return !entities(LaunchedShipEntity.connection, connection).isEmpty()
  }
}
