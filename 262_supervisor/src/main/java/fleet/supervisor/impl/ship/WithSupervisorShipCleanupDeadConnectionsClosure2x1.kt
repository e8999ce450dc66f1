package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.exists
import fleet.kernel.change
import fleet.supervisor.api.ShipHostConnectionEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Watches one connection from the cleanup scope: once the job supervising its host has ended, the connection
 * entity is deleted, if it is still there.
 */
internal class WithSupervisorShipCleanupDeadConnectionsClosure2x1(
  private val cleanupDeadConnectionsScope: CoroutineScope,
) : suspend (CoroutineScope, ShipHostConnectionEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, connection: ShipHostConnectionEntity) {
    val job = connection.handle.job
    cleanupDeadConnectionsScope.launch {
      job.join()
      change {
        if (connection.exists()) {
          delete(connection)
        }
      }
    }
  }
}
