/*
 * Models a recently used workspace as a database entity. The companion declares each attribute:
 * stored values get a serializer, while callbacks, remote status and ship id are transient and
 * take none. Instance properties read these attributes by delegation. Instances sort by load date,
 * so the newest comes first.
 */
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
    val nameAttr = optionalValue("name", String.serializer())
    val originalNameAttr = requiredValue("originalName", String.serializer())

    val workspaceIdAttr = requiredValue<WorkspaceId>("workspaceId", WorkspaceId.serializer(), Indexing.INDEXED)

    /**
     * Opening is a suspend callback stored on the entity, and it takes OpenWorkspaceParams.
     */
    val openAttr = requiredTransient<suspend (params: OpenWorkspaceParams) -> Unit>("open")

    val loadedDateAttr = optionalValue("loadedDate", Long.serializer())

    val locationsAttr = requiredValue("locations", ListSerializer(String.serializer()))

    val scratchNamesAttr = requiredValue("scratchNames", ListSerializer(String.serializer()))

    val onDeleteAttr = requiredTransient<suspend () -> Unit>("onDelete")

    val runningAttr = requiredValue("running", Boolean.serializer())

    val remoteStatusAttr = optionalTransient<WorkspaceRemoteStatus>("remoteStatus")

    val hiddenFromSystemDockAttr = requiredValue("hiddenFromSystemDock", Boolean.serializer())

    /**
     * UNIQUE indexing means no two entities may share a ship id.
     */
    val shipIdAttr = requiredTransient<ShipId>("shipId", Indexing.UNIQUE)
  }

  val name by nameAttr
  val originalName by originalNameAttr
  val workspaceId by workspaceIdAttr
  val open by openAttr
  val loadedDate by loadedDateAttr
  val locations by locationsAttr
  val scratchNames by scratchNamesAttr

  /**
   * True only when both lists are empty; a workspace holding just scratch names counts as
   * non-empty.
   */
  fun isEmpty() = locations.isEmpty() && scratchNames.isEmpty()

  val onDelete by onDeleteAttr
  val running by runningAttr

  val remoteStatus by remoteStatusAttr
  val hiddenFromSystemDock by hiddenFromSystemDockAttr
  val shipId by shipIdAttr

  // Reversed by load date, so the most recently loaded workspace comes first.
  override fun compareTo(other: RecentWorkspace): Int {
    // Example: with dates 200 and 100, Comparing.compare is positive and negation makes it
    // negative, so the date-200 entry sorts first.
    return -Comparing.compare(loadedDate, other.loadedDate)
  }
}
