/*
 * Opens a file address on a ship host connection. It first tries to reuse a recent workspace that
 * matches the path exactly. If none matches, it launches a new ship: a directory is opened as the
 * ship's folder, and any other path is sent to the new ship as files to open.
 */
package fleet.supervisor.api

import fleet.api.FileAddress
import fleet.api.fileAttributesOrNull
import fleet.common.topology.Filesystem
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.frontend.layout.WindowEntity
import fleet.frontend.workspace.OpenWorkspaceParams
import fleet.frontend.workspace.RecentWorkspace
import fleet.kernel.saga
import fleet.kernel.waitForNotNull
import fleet.supervisor.impl.ship.launchShip
import fleet.util.serialization.defaultJson

import kotlinx.coroutines.CoroutineScope
import kotlinx.serialization.encodeToString

suspend fun ShipHostConnectionEntity.openWorkspace(scope: CoroutineScope, addr: FileAddress, windowToReuse: WindowEntity) {
  val fileToOpen = addr.path.joinToString()
  // A workspace matches only if its supervised ship params have this host's supervisor key and
  // host id, and it has exactly one location equal to the joined path. Workspaces without remote
  // status never match.
  val recentWorkspaceEntity =
    RecentWorkspace.all().firstOrNull { ws ->
      ws.remoteStatus?.supervisedShipParams?.let { params ->
        (params.supervisorKey == host.supervisorKey.key &&
         params.hostId == host.hostId &&
         ws.locations.size == 1 &&
         ws.locations[0] == fileToOpen)
      } ?: false
    }

  if (recentWorkspaceEntity != null) {
    recentWorkspaceEntity.open(
      OpenWorkspaceParams(windowToReuse.id)
    )
  } else {
    // Suspends until a filesystem is registered for the address's host.
    val fs = waitForNotNull { Filesystem.lookup(addr.hostId) }.fs
    // Anything that is not known to be a directory is opened as files in a new ship
    if (fs.fileAttributesOrNull(addr.path, followSymlinks = true)?.isDirectory != true) {
      val openFilesRequest = defaultJson.encodeToString(LocalWorkspaceParams(files = listOf(fileToOpen)))
      val windowIdToReuse = windowToReuse.id
      // The window id is read before the saga starts. The saga waits for the launched ship before
      // performing openFiles with the JSON request.
      scope.saga {
        launchShip(scope, windowIdToReuse).await()
          .perform("openFiles", mapOf(Pair("request", openFilesRequest)))
      }
    } else {
      launchShip(scope, windowToReuse.id, folderToOpen = fileToOpen)
    }
  }
}
