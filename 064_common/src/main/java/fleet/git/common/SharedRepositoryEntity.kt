/*
 * Stores a repository as a durable database entity, holding its worktree address, its .git
 * location and the set of entities that discovered it. The companion declares these attributes and
 * looks repositories up either by worktree or by discoverer.
 */
package fleet.git.common

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.Version
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.DurableEntityType

@Version("1")
data class SharedRepositoryEntity(override val eid: EID) : Entity {
  val worktree: FileAddress by WorktreeAttr
  val dotGitPath: FileAddress by DotGitPathAttr
  /**
   * Kept private, so callers only learn whether any discoverer exists and whether one is a
   * workspace root.
   */
  private val discoverers: Set<Entity> by DiscoverersAttr
  fun hasDiscoverers(): Boolean = discoverers.isNotEmpty()

  // True when at least one discoverer of this repository is a workspace root
  val belongsToWorkspaceRoot: Boolean
    get() = discoverers.any { discoverer -> discoverer is SharedWorkspaceRootEntity }

  companion object :
    DurableEntityType<SharedRepositoryEntity>(SharedRepositoryEntity::class, 1, ::SharedRepositoryEntity) {

    /**
     * UNIQUE indexing makes the worktree a key, so byWorktree finds at most one repository.
     */
    val WorktreeAttr = requiredValue("worktree", FileAddress.serializer(), Indexing.UNIQUE)
    val DotGitPathAttr = requiredValue("dotGitPath", FileAddress.serializer())
    /**
     * Many-valued reference: one repository may have several discoverers, and byDiscoverer queries
     * in the reverse direction.
     */
    var DiscoverersAttr = manyRef<Entity>("discoverers")

    fun byWorktree(worktree: FileAddress): SharedRepositoryEntity? = entity(WorktreeAttr, worktree)
    fun byDiscoverer(e: Entity): Set<SharedRepositoryEntity> = entities(DiscoverersAttr, e)
  }
}
