package fleet.dock.impl

import fleet.dock.api.RecentShipInfo
import fleet.dock.api.RecentShips
import fleet.dock.api.Ship
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.api.ShipLauncher
import fleet.dock.api.ShipParams
import fleet.dock.api.ShipState
import fleet.dock.api.ShipType
import fleet.dock.api.ShipVersion
import fleet.dock.api.TransientShipParameters
import fleet.dock.connectors.LocalWorkspaceParams
import fleet.dock.connectors.processOpenLocalWorkspaceRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class OpenRecentFolderTest {
  @Test
  fun `opening the folder of a recent local workspace again keeps its one entry`(): Unit = runBlocking {
    val state = ShipState(mapOf("workspaceId" to "w1", "locations" to "[\"/p/ws\"]"))
    val recentShips = RecentShips(mapOf(ShipId("w1") to RecentShipInfo(LocalWorkspaceParams.type, state)))
    val launcher = object : ShipLauncher {
      override suspend fun withShip(shipType: ShipType, shipParams: ShipParams, transientShipParams: Map<String, Any?>, shipId: ShipId,
                                    body: suspend CoroutineScope.(Ship) -> Unit) {
        awaitCancellation()
      }
    }
    val job = Job()
    try {
      val scope = DockShipScope(CoroutineScope(coroutineContext + job), recentShips) { launcher }
      processOpenLocalWorkspaceRequest(scope, recentShips, LocalWorkspaceParams(args = listOf("/p/ws")), TransientShipParameters.empty(),
                                       ShipDescriptor(ShipVersion("1")), emptyMap())
      assertEquals(setOf(ShipId("w1")), scope.ships.value.keys)
      assertEquals(setOf(ShipId("w1")), recentShips.state.value.keys)
    }
    finally {
      job.cancel()
    }
  }
}
