/*
 * Opens a DockUi backed by the main FUS API from the caller's context and returns the callback's
 * result.
 */
package fleet.supervisor.impl.ship

import fleet.dock.connectors.fus.FusApiKind
import fleet.supervisor.impl.dockui.DockUi
import fleet.supervisor.impl.dockui.withDockUi
import fleet.util.async.Consumed
import kotlinx.coroutines.CoroutineScope

internal class WithSupervisorShipWithSupervisorShipClosure2x1 :
  suspend (CoroutineScope, suspend (DockUi) -> Consumed) -> Consumed {
  override suspend fun invoke(p1: CoroutineScope, cc: suspend (DockUi) -> Consumed): Consumed {
    // Throws IllegalArgumentException when the context lacks this element or its value is null.
    val fusApi = requireNotNull(p1.coroutineContext[FusApiKind.Main.contextKey]?.value) { "fus api not found" }
    return withDockUi(fusApi = fusApi) { dockUi ->
      cc(dockUi)
    }
  }
}
