/*
 * Models workspace server parameters as one of two serializable forms, an argument list or an
 * options JSON string, distinguished when serialized by their SerialName values.
 */
package fleet.dock.connectors

import fleet.dock.api.ShipType
import fleet.util.UID
import kotlin.DeprecationLevel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
sealed class WorkspaceServerParams {
  /**
   * The deprecated ids remain optional serialized fields, but Kotlin code referencing them fails
   * to compile.
   */
  @Serializable @SerialName("WorkspaceArgs")
  data class WorkspaceArgs(
    @Deprecated("use --workspaceUid in `args` instead", level = DeprecationLevel.ERROR)
    val workspaceId: UID? = null,
    @Deprecated("use --hostUid in `args` instead", level = DeprecationLevel.ERROR)
    val hostId: UID? = null,
    val args: List<String>,
  ) : WorkspaceServerParams()

  @Serializable @SerialName("WorkspaceOptions")
  data class WorkspaceOptions(
    val workspaceOptionsJson: String
  ) : WorkspaceServerParams()

  companion object {
    val type: ShipType = ShipType("WORKSPACE_SERVER")
  }
}
