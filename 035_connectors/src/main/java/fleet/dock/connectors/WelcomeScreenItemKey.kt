/*
 * Keys for welcome-screen entries form a sealed, serializable hierarchy, and each key exposes an
 * optional icon key and a display name.
 */
package fleet.dock.connectors

import fleet.util.openmap.SerializedValue
import kotlinx.serialization.Serializable

@Serializable
sealed interface WelcomeScreenItemKey {
  val iconKey: String?
    get() = null

  /**
   * Falls back to the runtime class's simple name, so Host yields "Host" and Connections yields
   * "Connections".
   */
  val defaultName: String
    get() = this::class.simpleName!!

  @Serializable
  data class Host(
    val hostId: SerializedValue,
    val supervisorKey: String,
  ) : WelcomeScreenItemKey

  @Serializable
  data object RecentWorkspaces : WelcomeScreenItemKey {
    override val defaultName: String
      get() = "Workspaces"
  }

  @Serializable
  data object Connections : WelcomeScreenItemKey

  @Serializable
  data class Custom(
    val id: String,
    override val iconKey: String? = null,
  ) : WelcomeScreenItemKey {
    override val defaultName: String
      get() = id
  }
}
