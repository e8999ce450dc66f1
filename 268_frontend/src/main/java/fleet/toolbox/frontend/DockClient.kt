package fleet.toolbox.frontend

import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipId
import fleet.dock.connectors.LaunchShipRequest
import fleet.dock.connectors.RunningShipInfoSerializable
import fleet.dock.connectors.ShipStateSerializable

/**
 * A dock running on a remote host, reached through a Toolbox tunnel: its running ships, their descriptors, and
 * launching and shutting down ships there.
 */
interface DockClient {
  suspend fun getRunningShips(): List<RunningShipInfoSerializable>

  suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor

  suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable

  suspend fun shutDownShip(shipId: ShipId)

  /**
   * Gives up the connection to the remote dock and returns it, so that its tunnel can be closed; null once it has
   * been given up.
   */
  fun resetConnection(): RemoteDockConnection?
}

/**
 * The client starts holding the given connection.
 */
fun createDockClient(connection: RemoteDockConnection): DockClient = object : DockClient {
  // Nullable so resetConnection can drop the reference after giving it out.
  private var connection: RemoteDockConnection? = connection

  override suspend fun getRunningShips(): List<RunningShipInfoSerializable> {
    TODO("Not yet implemented")
  }
  override suspend fun getShipDescriptor(shipId: ShipId): ShipDescriptor {
    TODO("Not yet implemented")
  }
  override suspend fun launchShip(request: LaunchShipRequest): ShipStateSerializable {
    TODO("Not yet implemented")
  }
  override suspend fun shutDownShip(shipId: ShipId) {
    TODO("Not yet implemented")
  }
  override fun resetConnection(): RemoteDockConnection? {
    // Hands the connection over exactly once: a second call returns null until none is held, so
    // only the first caller gets it.
    val tmp = this.connection
    this.connection = null
    return tmp
  }

}
