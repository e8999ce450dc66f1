package fleet.dock.connectors

import fleet.dock.api.OpenSupervisorShip
import fleet.dock.api.ShipDescriptor
import fleet.dock.api.ShipHandle
import fleet.dock.api.ShipId
import fleet.dock.api.ShipScope
import fleet.dock.api.SupervisorHostInfo
import fleet.util.openmap.SerializedValue
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.Deferred

/**
 * Launches a ship on a host of a supervisor through the supervisor ship (started from [shipDescriptor] when it does
 * not run): the supervisor of [supervisorKey] is loaded from the bundle [supervisorBundle], the host [hostId] is
 * registered with [hostParams] when the supervisor does not know it yet, and the ship opens what [shipArgs] says,
 * in the window [windowIdToReuse] when it is given, under the id [shipId] when it is given. The answer is the launch as the
 * supervisor ship runs it: it gives the launched ship's handle once the host is connected, or ends with the launch's
 * failure or cancellation (a Cancel in the host's connection dialogs), which reaches only those who await it.
 */
suspend fun ShipScope.launchSupervisedShip(
  supervisorBundle: String,
  supervisorKey: String,
  shipDescriptor: ShipDescriptor,
  hostId: SerializedValue,
  hostParams: SerializedValue?,
  shipArgs: SupervisorShipArgs,
  windowIdToReuse: Long? = null,
  shipId: ShipId? = null,
): Deferred<ShipHandle> {
  val hostInfo = SupervisorHostInfo(
    supervisorKey = supervisorKey,
    supervisorBundle = supervisorBundle,
    serializedHostId = hostId.json.toString(),
    serializedHostParams = hostParams?.json?.toString(),
  )
  val open = when (shipArgs) {
    is SupervisorShipArgs.Dir -> OpenSupervisorShip.Dir(shipArgs.directory)
    is SupervisorShipArgs.Params -> OpenSupervisorShip.Params(shipArgs.params.json.toString())
  }
  val args = buildMap<String, Any> {
    put("hostInfo", defaultJson.encodeToString(SupervisorHostInfo.serializer(), hostInfo))
    put("open", defaultJson.encodeToString(OpenSupervisorShip.serializer(), open))
    if (windowIdToReuse != null) put("windowIdToReuse", windowIdToReuse)
    if (shipId != null) put("shipId", shipId)
  }
  @Suppress("UNCHECKED_CAST")
  return supervisorShip(shipDescriptor).handle.await().perform("launchSupervisedShip", args) as? Deferred<ShipHandle>
         ?: error("the supervisor ship launched no ship on host ${hostInfo.serializedHostId} of supervisor $supervisorKey")
}
