package fleet.supervisor.api

import fleet.common.topology.Filesystem
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import kotlinx.coroutines.CoroutineScope

interface ShipsHost<W> {
  fun filesystem(): Filesystem?

  fun emptyWorkspaceParams(): W?

  suspend fun canonicalPath(path : String): String = path

  /**
   * Null means no ship params can be derived for this path.
   */
  suspend fun shipParams(path: String): W?

  suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: W, cc: suspend CoroutineScope.(ShipHandle) -> Unit)
}
