package fleet.frontend.workspace

import com.intellij.openapi.util.Comparing
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import fleet.api.WorkspaceId
import fleet.dock.api.ShipId
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

data class RecentWorkspace(override val eid: Int) : Comparable<RecentWorkspace>, Entity {
  companion object : EntityType<RecentWorkspace>(RecentWorkspace::class, ::RecentWorkspace) {
    val NameAttr = optionalValue("name", String.serializer())
    val OriginalNameAttr = requiredValue("originalName", String.serializer())

    /**
     * Indexed so recent workspaces can be looked up by WorkspaceId.
     */
    val WorkspaceIdAttr = requiredValue<WorkspaceId>("workspaceId", WorkspaceId.serializer(), Indexing.INDEXED)

    /**
     * Callbacks are transient attributes because function values have no serializer. They must be
     * supplied on every creation.
     */
    val OpenAttr = requiredTransient<suspend (params: OpenWorkspaceParams) -> Unit>("open")

    val LoadedDateAttr = optionalValue("loadedDate", Long.serializer())

    val LocationsAttr = requiredValue("locations", ListSerializer(String.serializer()))

    val ScratchNamesAttr = requiredValue("scratchNames", ListSerializer(String.serializer()))

    val OnDeleteAttr = requiredTransient<suspend () -> Unit>("onDelete")

    val RunningAttr = requiredValue("running", Boolean.serializer())

    val RemoteStatusAttr = optionalTransient<WorkspaceRemoteStatus>("remoteStatus")

    val HiddenFromSystemDockAttr = requiredValue("hiddenFromSystemDock", Boolean.serializer())

    /**
     * UNIQUE indexing means two recent workspaces can never share one ShipId.
     */
    val ShipIdAttr = requiredTransient<ShipId>("shipId", Indexing.UNIQUE)
  }

  val name by NameAttr
  val originalName by OriginalNameAttr
  val workspaceId by WorkspaceIdAttr
  val open by OpenAttr
  val loadedDate by LoadedDateAttr
  val locations by LocationsAttr
  val scratchNames by ScratchNamesAttr

  /**
   * Empty means no locations and no scratch names. A name alone does not make it non-empty.
   */
  fun isEmpty() = locations.isEmpty() && scratchNames.isEmpty()

  val onDelete by OnDeleteAttr
  val running by RunningAttr

  val remoteStatus by RemoteStatusAttr
  val hiddenFromSystemDock by HiddenFromSystemDockAttr
  val shipId by ShipIdAttr

  // Reversed by load date, so the most recently loaded workspace comes first.
  override fun compareTo(other: RecentWorkspace): Int {
    // Negating the comparison puts later load dates first. Long comparison yields only -1, 0 or 1,
    // so negating it cannot overflow.
    return -Comparing.compare(loadedDate, other.loadedDate)
  }
}
