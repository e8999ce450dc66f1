/*
 * Reports whether the captured connection has no launched ships left, the exact negation of
 * WithSupervisorShipWatchIdleConnectionsClosure3x1.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entities
import fleet.supervisor.api.ShipHostConnectionEntity

internal class WithSupervisorShipWatchIdleConnectionsClosure3x2(val connection: ShipHostConnectionEntity): () -> Boolean {
  override fun invoke(): Boolean {
    return entities(LaunchedShipEntity.connection, connection).isEmpty()
  }
}
