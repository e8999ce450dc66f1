/*
 * Declares a database entity for a cross-file change tab that holds a map from file address to
 * side-by-side diff, a list of patch entry deltas and a required reference to an ExpandedMap
 * entity. The companion defines the attributes, and the class properties read and write through
 * them.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.api.FileAddress
import fleet.diff.common.SideBySideDiff

import kotlinx.collections.immutable.PersistentMap

class CrossFileChangeTabEntity(override val eid: EID) : Entity {
  companion object : EntityType<CrossFileChangeTabEntity>(CrossFileChangeTabEntity::class, ::CrossFileChangeTabEntity) {
    val DiffsAttr: Attributes<CrossFileChangeTabEntity>.Required<PersistentMap<FileAddress, SideBySideDiff>> =
      requiredTransient<PersistentMap<FileAddress, SideBySideDiff>>("diffs")
    val DeltasAttr: Attributes<CrossFileChangeTabEntity>.Required<List<PatchEntryDelta>> =
      requiredTransient<List<PatchEntryDelta>>("deltas")
    // Deleting the tab also deletes its expanded map.
    val ExpandedMapAttr: Attributes<CrossFileChangeTabEntity>.Required<ExpandedMap> =
      requiredRef<ExpandedMap>("expandedMap", RefFlags.CASCADE_DELETE)
  }

  /**
   * Diffs and deltas use attributes declared transient, unlike the expanded map, which is a
   * cascading reference.
   */
  var diffs: PersistentMap<FileAddress, SideBySideDiff> by DiffsAttr
  var deltas: List<PatchEntryDelta> by DeltasAttr
  var expandedMap: ExpandedMap by ExpandedMapAttr
}
