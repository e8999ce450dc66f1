package fleet.dock.connectors

import fleet.dock.api.ShipType
import fleet.rpc.relay.LobbyAddress
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class ConnectToRemoteWorkspace {

  abstract val workspaceId: String
  abstract val isAdHoc: Boolean
  /**
   * Subclasses default this to an empty map, so encoded data without the field still decodes.
   */
  abstract val extra: Map<String, String>

  companion object {
    // Shared by both connection variants, since it lives on the sealed base rather than a
    // subclass.
    val type = ShipType("REMOTE")
  }

  /**
   * Establish connection to the workspace.
   * */
  @Serializable
  @SerialName("Direct")
  data class Direct(
    val host: String,
    val port: Int,
    @Deprecated("no longer used, kept for compatibility with 1.34 and older. Must always be null.")
    val authorization: Unit? = null,
    override val workspaceId: String,
    override val isAdHoc: Boolean,
    override val extra: Map<String, String> = emptyMap()
  ) : ConnectToRemoteWorkspace()

  /**
   * Establish connection to the workspace through lobby
   * */
  @Serializable
  @SerialName("Lobby")
  data class Lobby(
    val lobbyAddress: LobbyAddress? = null,
    val sessionThumbprint: String,
    @Deprecated("no longer used, kept for compatibility with 1.34 and older. Must always be null.")
    val authorization: Unit? = null,
    override val workspaceId: String,
    override val isAdHoc: Boolean,
    override val extra: Map<String, String> = emptyMap()
  ) : ConnectToRemoteWorkspace() {
    companion object {
      /**
       * The connection through the lobby at the url [lobbyAddress] with the workspace's session [jwkThumbprint], not
       * made for the moment only; [params] go to the workspace as its extra data, with `readOnly` set when the
       * connection only looks on.
       */
      operator fun invoke(
        lobbyAddress: String,
        jwkThumbprint: String,
        workspaceId: String,
        readOnly: Boolean,
        params: Map<String, String>,
      ): Lobby = Lobby(
        lobbyAddress = LobbyAddress(lobbyAddress),
        sessionThumbprint = jwkThumbprint,
        workspaceId = workspaceId,
        isAdHoc = false,
        extra = if (readOnly) params + ("readOnly" to "true") else params,
      )
    }
  }

}
