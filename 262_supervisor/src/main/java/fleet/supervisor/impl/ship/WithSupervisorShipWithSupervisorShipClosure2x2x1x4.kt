/*
 * Shuts down the handle of each stored ship host connection that still exists and has one, waiting
 * for each in turn.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.takeIfExists
import fleet.supervisor.api.ShipHostConnectionEntity
import kotlinx.coroutines.CoroutineScope

internal class WithSupervisorShipWithSupervisorShipClosure2x2x1x4 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    ShipHostConnectionEntity.all().forEach { e ->
      e.takeIfExists()?.let { connection ->
        connection.handle?.shutdownAndWait()
      }
    }
  }
}
