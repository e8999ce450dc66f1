/*
 * Gathers the settings a workspace is started with into one serializable value: its project
 * directories, identity, host and port, publishing and lobby address, authorizers and plugin
 * configuration.
 */
package fleet.workspace

import fleet.api.HostId
import fleet.api.HostIdSerializer
import fleet.api.ProtocolPath
import fleet.api.WorkspaceId
import fleet.bundles.ResolvedPluginsConfig
import fleet.common.AuthorizerSpec
import fleet.rpc.relay.LobbyAddress
import fleet.rpc.relay.productionLobbyAddress
import kotlinx.serialization.Serializable

/**
 * Fields with defaults may be absent from serialized input and take their default, while the
 * others must be present; workspaceHostId goes through HostIdSerializer.
 */
@Serializable
data class WorkspaceOptions(
  val projectDirs: List<ProtocolPath>,
  val workspaceId: WorkspaceId,
  @Serializable(with = HostIdSerializer::class)
  val workspaceHostId: HostId? = null,
  val providersToWarmup: Set<String>,
  val host: String,
  val port: Int,
  val name: String? = null,
  val enableSmartMode: Boolean,
  val startFsd: Boolean = false,
  val authorizers: Set<AuthorizerSpec>,
  val publish: Boolean = true,
  val lobbyAddress: LobbyAddress = productionLobbyAddress,
  val staticPluginsConfig: ResolvedPluginsConfig? = null,
  val returnIdeExitCode: Boolean = false,
)
