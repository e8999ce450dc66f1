package fleet.supervisor.api.util

import fleet.api.WorkspaceId
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipVersion
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.WorkspaceServerParams
import fleet.util.UID
import fleet.util.serialization.defaultJson
import fleet.workspace.WorkspaceOptionsSerializer
import kotlinx.coroutines.runBlocking
import kotlin.io.path.deleteIfExists
import kotlin.io.path.readText
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class LaunchWorkspaceShipRequestFsdTest {
  /** A workspace ship that a launcher starts on a (remote) machine serves that machine's file system. */
  @Test
  fun `launched workspace ships serve their file system`() = runBlocking {
    val workspaceId = WorkspaceId(UID.random())
    val file = getLaunchWorkspaceShipRequestFilePath(workspaceId, ShipDescriptor(ShipVersion("1.0")), startBackend = false)
    try {
      // read the way the launched dock reads it (WorkspaceServerShipLauncher)
      val request = defaultJson.decodeFromString(LaunchShipRequest.serializer(), file.readText())
      val params = defaultJson.decodeFromString(WorkspaceServerParams.serializer(), request.paramsJson) as WorkspaceServerParams.WorkspaceOptions
      val options = defaultJson.decodeFromString(WorkspaceOptionsSerializer, params.workspaceOptionsJson)
      assertEquals(workspaceId, options.workspaceId)
      assertTrue(options.startFsd)
    }
    finally {
      file.deleteIfExists()
    }
  }
}
