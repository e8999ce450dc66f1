/*
 * Keeps a launched ship's entity only as long as the ship runs. It awaits the ship handle and the
 * value it yields, and asks that value to perform "withSupervisedState" with the entity's state
 * flow. It then joins the handle, and logs any failure except cancellation.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.exists
import fleet.kernel.change
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class WithSupervisorShipManageLaunchedShipLifecycleClosure2x1(private val lifecycleScope: CoroutineScope) : suspend (CoroutineScope, LaunchedShipEntity) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, entity: LaunchedShipEntity) {
    try {
      with(entity.shipHandle.await()) {
        await().perform("withSupervisedState", mapOf("stateFlow" to entity.supervisorStateFlow))
        join()
      }
    }
    catch (t: Throwable) {
      if (t !is CancellationException) {
        WithSupervisorShip.logger.error(t) { "Supervisor ${entity.connection.host.supervisorKey} failed to launch ship" }
      }
    }
    finally {
      // the entity is removed whenever the ship is gone, whatever the reason
      lifecycleScope.async {
        change {
          // The entity may already have been deleted elsewhere, so it is only deleted if it still
          // exists.
          if (entity.exists()) {
            entity.delete()
          }
        }
      }
    }
  }
}
