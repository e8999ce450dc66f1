package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.ExpandedMap

data class GitDiffTabEntity(override val eid: Int) : Entity {
  val expandedMap by ExpandedMapAttr
  val deltasViewFocus by DeltaFocusedElementAttr

  companion object : EntityType<GitDiffTabEntity>(GitDiffTabEntity::class, ::GitDiffTabEntity) {
    /**
     * The expanded map is required and deleted together with the tab.
     */
    val ExpandedMapAttr: Required<ExpandedMap> = requiredRef("expandedMap", RefFlags.CASCADE_DELETE)
    @get:JvmName("getExpandedMapAttribute") val expandedMapAttr get() = ExpandedMapAttr
    /**
     * Focus may be absent; when set, it is also deleted with the tab.
     */
    val DeltaFocusedElementAttr: Optional<DeltasViewFocus> = optionalRef("deltasViewFocus", RefFlags.CASCADE_DELETE)
  }
}
