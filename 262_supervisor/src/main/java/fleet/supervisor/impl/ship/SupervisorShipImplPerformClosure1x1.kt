/*
 * Checks whether any WindowEntity remains in the database and, if none does, quits the dock with
 * exit code 0.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.byEntityType
import fleet.dock.api.DockExit
import fleet.frontend.layout.WindowEntity
import kotlinx.coroutines.CoroutineScope

internal class SupervisorShipImplPerformClosure1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(p1: CoroutineScope) {
    // quit the dock once no window is left
    if (byEntityType(WindowEntity::class).isEmpty()) {
      // The `!!` requires a DockExit element in this scope's context and throws if it is missing.
      p1.coroutineContext[DockExit]!!.quit(0)
    }
  }
}
