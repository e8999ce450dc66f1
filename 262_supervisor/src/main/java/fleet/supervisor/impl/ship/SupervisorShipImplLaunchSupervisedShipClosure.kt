/*
 * Launches a ship on a host owned by another supervisor by loading that supervisor from the host
 * info, finding or registering the host entity, choosing a window, connecting and then launching
 * in impl's commands scope. The host id, host params and ship params arrive as JSON strings, and
 * each is decoded with a serializer that the loaded supervisor provides. A window to reuse takes
 * precedence, and the welcome screen opens only for a host that has no connection.
 */
package fleet.supervisor.impl.ship

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.lookupOne
import fleet.dock.api.OpenSupervisorShip
import fleet.dock.api.ShipHandle
import fleet.dock.api.SupervisorHostInfo
import fleet.dock.connectors.WelcomeScreenNavigationParams
import fleet.dock.connectors.WelcomeScreenParams
import fleet.dock.connectors.getShipId
import fleet.frontend.layout.WindowEntity
import fleet.kernel.rete.Rete
import fleet.kernel.rete.getOrNull
import fleet.kernel.tryWithEntities
import fleet.kernel.waitForNotNullWithTimeoutOrNull
import fleet.supervisor.api.ShipHostEntity
import fleet.supervisor.api.SupervisorKey
import fleet.supervisor.impl.welcomescreen.host.toWelcomeScreenItemKey
import fleet.util.openmap.SerializedValue
import fleet.util.serialization.defaultJson
import kotlinx.coroutines.CoroutineScope

internal class SupervisorShipImplLaunchSupervisedShipClosure(
  private val hostInfo: SupervisorHostInfo,
  private val windowIdToReuse: Long?,
  private val impl: SupervisorShipImpl,
  private val params: OpenSupervisorShip,
  private val transientShipParameters: Map<String, *>,
) : suspend (CoroutineScope) -> ShipHandle {
  override suspend fun invoke(scope: CoroutineScope): ShipHandle {
    val alienSupervisor = run {
      val supervisorKey = SupervisorKey(hostInfo.supervisorKey)
      loadShipHostSupervisor(supervisorKey, hostInfo.supervisorBundle)
    }
    val remoteHostInfo = run {
      val serializedHostId = defaultJson.decodeFromString(alienSupervisor.supervisor.hostIdSerializer, hostInfo.serializedHostId)
      val existingRemoteInfo = entities(ShipHostEntity.supervisor, alienSupervisor.key).firstOrNull {
        // Hosts are matched by comparing the stored serialized id with the decoded id wrapped
        // again through the same serializer, and the first equal entity is reused.
        it.hostId == SerializedValue.fromDeserializedValue(serializedHostId, alienSupervisor.supervisor.hostIdSerializer)
      }
      // an unknown host is registered from the host params passed along with the host info
      val registeredHostId: ShipHostEntity = existingRemoteInfo
                                             ?: run {
                                               val params = hostInfo.serializedHostParams?.let { hostParams ->
                                                 defaultJson.decodeFromString(alienSupervisor.supervisor.hostParamsSerializer, hostParams)
                                               }
                                               // Host params are optional in the host info, but for
                                               // a host not yet registered their absence is an
                                               // error with no fallback.
                                               if (params != null) {
                                                 registerHost(alienSupervisor.supervisor, serializedHostId, params)
                                               } else {
                                                 error("Received no host params for unknown host $serializedHostId of supervisor ${hostInfo.supervisorKey}")
                                               }
                                             }
      registeredHostId
    }

    val associatedWindow = run {
      // A window id that matches no WindowEntity leaves this null, so the welcome-screen choice
      // below still applies.
      val windowEntity = windowIdToReuse?.let { lookupOne(WindowEntity::id, it) }
      windowEntity ?: remoteHostInfo.let { hostInfo ->
        if (hostInfo.connection == null) {
          impl.showWelcomeScreen(WelcomeScreenParams(navigationParams = WelcomeScreenNavigationParams(remoteHostInfo.toWelcomeScreenItemKey()), windowId = windowIdToReuse))
        } else {
          null
        }
      }
    }
    // This throws if the commands scope carries no Rete in its context, and that Rete is the one
    // used for the connection.
    val rete = impl.commandsScope.coroutineContext[Rete]!!
    val connectedRemoteHost = connect(remoteHostInfo, alienSupervisor, rete)
    // For a window found or opened above, this waits up to 3000 ms for its id, and if nothing
    // comes back it falls back to windowIdToReuse, which may itself be null.
    val windowId = associatedWindow?.let { window ->
      tryWithEntities(window) {
        waitForNotNullWithTimeoutOrNull(3000L) {
          window.id
        }
      }.getOrNull()
    } ?: windowIdToReuse

    SupervisorShipImpl.logger.info("launching the ship!")
    // directory is set only for a Dir request, and shipParams only for a Params request whose
    // serialized params are non-null, so each is otherwise null.
    return launchShip(connectedRemoteHost, scope = impl.commandsScope, windowId = windowId,
                      directory = if (params is OpenSupervisorShip.Dir) params.directory else null,
                      shipParams = (params as? OpenSupervisorShip.Params)?.serializedParams?.let { defaultJson.decodeFromString(alienSupervisor.supervisor.shipParamsSerializer, it) },
                      shipId = getShipId(transientShipParameters))
  }
}
