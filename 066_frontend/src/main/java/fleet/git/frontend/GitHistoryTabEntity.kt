package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

/**
 * Rhizome entity for a git history tab; it always owns a filters state and may hold a commit list,
 * both deleted with it.
 */
class GitHistoryTabEntity(override val eid: EID) : Entity {
  /**
   * Null until a commit list is attached to the tab.
   */
  val list: GitCommitListEntity? by ListAttr
  val filters: GitHistoryTabFiltersStateEntity by FiltersAttr

  companion object : EntityType<GitHistoryTabEntity>(GitHistoryTabEntity::class, ::GitHistoryTabEntity) {
    // Both references are removed together with the history tab
    val ListAttr = optionalRef<GitCommitListEntity>("list", RefFlags.CASCADE_DELETE)
    @get:JvmName("getListAttribute") val listAttr get() = ListAttr
    val FiltersAttr = requiredRef<GitHistoryTabFiltersStateEntity>("filters", RefFlags.CASCADE_DELETE)
    @get:JvmName("getFiltersAttribute") val filtersAttr get() = FiltersAttr
  }
}
