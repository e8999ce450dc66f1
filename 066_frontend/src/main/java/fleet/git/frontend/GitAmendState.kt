/*
 * Records, for one repository entity, a list of Git deltas and a loaded flag, with each property
 * reading its value through an attribute declared in the companion object.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import kotlinx.serialization.builtins.serializer

data class GitAmendState(override val eid: EID) : Entity {
  val repository: RepositoryEntity by RepositoryAttr

  val changes: List<GitDelta> by ChangesAttr

  val isLoaded: Boolean by IsLoadedAttr

  companion object : EntityType<GitAmendState>(GitAmendState::class, ::GitAmendState) {
    val RepositoryAttr = requiredRef<RepositoryEntity>("repository",
                                                       RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * This property and RepositoryAttr would both compile to the getter getRepositoryAttr, so
     * JvmName renames this one to avoid a JVM signature clash; the same holds for the two getters
     * below.
     */
    @get:JvmName("getRepositoryAttribute") val repositoryAttr get() = RepositoryAttr

    /**
     * Declared transient, unlike isLoaded, which is stored with a Boolean serializer.
     */
    val ChangesAttr = requiredTransient<List<GitDelta>>("changes")
    @get:JvmName("getChangesAttribute") val changesAttr get() = ChangesAttr

    val IsLoadedAttr = requiredValue("isLoaded", Boolean.serializer())
    @get:JvmName("getIsLoadedAttribute") val isLoadedAttr get() = IsLoadedAttr
  }
}
