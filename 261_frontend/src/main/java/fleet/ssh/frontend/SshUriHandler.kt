package fleet.ssh.frontend

import fleet.api.WorkspaceId
import fleet.dock.api.ShipScope
import fleet.dock.connectors.SupervisorShipArgs
import fleet.dock.connectors.getDefaultShipDescriptor
import fleet.dock.connectors.launchSupervisedShip
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.supervisor.api.UriHandler
import fleet.supervisor.api.uriHandler
import fleet.util.UID
import fleet.util.openmap.SerializedValue
import kotlinx.coroutines.currentCoroutineContext

/**
 * Registers the handler of the program URLs that open an SSH connection (see [SshUriHandler]).
 */
internal fun ContributionScope.sshUriHandler() {
  uriHandler(SshUriHandler(pluginScope))
}

/**
 * Opens a workspace on a remote host over SSH from a program URL. The query parameters name the connection: `host`
 * (required), `user` (or `username`), `port`, `identityFile`, `displayName`, the known host `hostId` and the
 * `workspaceId` to open; without a workspace id a new workspace is opened. A known host that matches the parameters
 * is reused, as for every SSH connection request.
 */
internal class SshUriHandler(private val pluginScope: PluginScope) : UriHandler {
  override suspend fun handle(uri: String, params: Map<String, String>) {
    val host = params["host"] ?: error("Required parameter `host` is missing: $params")
    val request = OpenSshRequest(
      SshConnectionArguments(
        host = host,
        username = params["user"] ?: params["username"],
        port = params["port"]?.let { it.toIntOrNull() ?: error("Parameter `port` is not a number: $it") },
        workspaceId = params["workspaceId"]?.let { WorkspaceId.fromString(it) },
        identityFile = params["identityFile"],
        displayName = params["displayName"],
        hostId = params["hostId"]?.let { UID.fromString(it) },
      )
    )
    val supervisor = SshHostSupervisor(pluginScope)
    val supervisorParams = supervisor.unpack(request)
    // Throws if the handler runs outside a coroutine carrying a ShipScope.
    val shipScope = currentCoroutineContext()[ShipScope]!!
    shipScope.launchSupervisedShip(
      supervisorBundle = "fleet.ssh",
      supervisorKey = sshSupervisorKey.key,
      shipDescriptor = currentCoroutineContext().getDefaultShipDescriptor(),
      hostId = SerializedValue.fromDeserializedValue(supervisorParams.hostId, supervisor.hostIdSerializer),
      hostParams = SerializedValue.fromDeserializedValue(supervisorParams.hostParams, supervisor.hostParamsSerializer),
      shipArgs = SupervisorShipArgs.Params(
        SerializedValue.fromDeserializedValue(
          supervisorParams.shipParams ?: SshWorkspaceParams(WorkspaceId(UID.random())),
          supervisor.shipParamsSerializer,
        )
      ),
    ).await()
  }
}
