package fleet.dock.impl

import fleet.dock.api.RecentShips
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.processOpenLocalWorkspaceRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class OpenFolderTwiceWhileStartingTest {
  @Test
  fun `a folder opened again while its workspace starts gets that workspace`(): Unit = runBlocking {
    val recentShips = RecentShips(emptyMap())
    val launcher = object : ShipLauncher {
      override suspend fun withShip(shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId,
                                    body: suspend CoroutineScope.(Ship) -> Unit) {
        awaitCancellation()
      }
    }
    val job = Job()
    try {
      val scope = DockShipScope(CoroutineScope(coroutineContext + job), recentShips) { launcher }
      repeat(2) {
        processOpenLocalWorkspaceRequest(scope, recentShips, LocalWorkspaceParams(args = listOf("/p/ws")), TransientShipParameters.empty(),
                                         ShipDescriptor(ShipVersion("1")), emptyMap())
      }
      assertEquals(1, scope.ships.value.size, "workspaces of /p/ws")
    }
    finally {
      job.cancel()
    }
  }
}
