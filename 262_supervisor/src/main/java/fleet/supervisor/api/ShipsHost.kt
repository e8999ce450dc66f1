package fleet.supervisor.api

import fleet.api.FsApi
import fleet.common.topology.Filesystem
import fleet.common.topology.Service
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import kotlinx.coroutines.CoroutineScope

interface ShipsHost<W> {
  fun filesystem(): Filesystem?

  /** The file service of the host's filesystem, or null while the host has none. */
  fun fsService(): Service<FsApi>? = filesystem()?.fsService

  fun emptyWorkspaceParams(): W?

  suspend fun canonicalPath(path : String): String = path

  /**
   * Null means no ship params can be derived for this path.
   */
  suspend fun shipParams(path: String): W?

  suspend fun LaunchShipScope.launchShip(windowId: Long?, shipId: ShipId, params: W, cc: suspend CoroutineScope.(ShipHandle) -> Unit)
}
