/*
 * Runs a caller-supplied body against a ship connected directly to a remote workspace by host and
 * port, with the window id (if any) passed as the window to reuse. Afterwards it clears that
 * window's reuse flag, whether the connection or body succeeded or threw.
 */
package fleet.supervisor.api.util

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.WorkspaceId
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.ConnectToRemoteWorkspace
import fleet.dock.connectors.empty
import fleet.dock.connectors.withShip
import fleet.dock.connectors.withWindowIdToReuse
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.tryMarkWindowReused
import fleet.kernel.change
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.coroutineContext

suspend fun connectToWorkspace(
  host: String,
  port: Int,
  shipId: ShipId,
  shipDescriptor: ShipDescriptor,
  windowId: Long?,
  workspaceId: WorkspaceId,
  isAdHoc: Boolean,
  body: suspend CoroutineScope.(ship: ShipHandle) -> Unit,
) {
  // The `!!` requires the calling coroutine context to hold a ShipScope; without one this throws
  // NullPointerException before any connection is attempted.
  val scope = coroutineContext[ShipScope]!!
  try {
    val parameters = empty(TransientShipParameters)
      .withWindowIdToReuse(windowId?.let { tryMarkWindowReused(it) })
    withShip(scope, shipDescriptor, ConnectToRemoteWorkspace.type, ConnectToRemoteWorkspace.serializer(), ConnectToRemoteWorkspace.Direct(host, port, workspaceId = workspaceId.uid.id, isAdHoc = isAdHoc), parameters, shipId) { _, _, ship ->
      body(ship)
    }
  }
  finally {
    windowId?.let { lookupOne(WindowEntity::id, it) }?.apply {
      change {
        // The window may have been removed during the session, so the flag is only written if the
        // entity still exists.
        if (exists()) {
          expectingToBeReused = false
        }
      }
    }
  }
}
