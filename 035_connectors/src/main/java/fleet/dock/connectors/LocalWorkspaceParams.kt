/*
 * Describes, as a serializable value, what to open in a local workspace and where, with a
 * start-reason enum that carries a three-valued automation flag and companion constants shared by
 * callers.
 */
package fleet.dock.connectors

import fleet.dock.api.ShipType
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.serialization.Serializable

/**
 * Because args defaults to paths, callers still setting only the deprecated paths get the same
 * list in args, while an explicit args takes precedence; every other field defaults to empty or
 * null.
 */
@Serializable
data class LocalWorkspaceParams(
  @Deprecated("pass paths using args instead")
  val paths: List<String> = emptyList(),
  val args: List<String> = paths,
  val pwd: String? = null,
  val skeleton: Skeleton? = null,
  val openInWorkspaceId: String? = null,
  val files: List<String> = emptyList(),
  val workspaceId: String? = null,
) {
  @Serializable
  enum class ShipStartReason(val fullyAutomatic: Boolean?) {
    Console(fullyAutomatic = true),
    DND(fullyAutomatic = true),
    Restore(fullyAutomatic = true),
    Protocol(fullyAutomatic = null),
    OpenUrl(fullyAutomatic = null),
    OpenFiles(fullyAutomatic = null),
    OpenProject(fullyAutomatic = null),
    New(fullyAutomatic = true),
    UserAction(fullyAutomatic = false),
    NewWindowAction(fullyAutomatic = false),
    LastWindowClosed(fullyAutomatic = false),
    NewAiTemplate(fullyAutomatic = true),
    VcsClone(fullyAutomatic = false);
  }

  companion object {
    internal val logger: KLogger = KLoggers.logger(LocalWorkspaceParams::class)

    const val WORKSPACE_ID_PROPERTY_NAME: String = "fleet.workspace.id"

    val type: ShipType = ShipType("LOCAL")
  }
}
