/*
 * A durable rhizomedb entity, version 1, that stores the set of known worktree addresses under the
 * required "worktrees" attribute. Adding a worktree reads the current persistent set, adds the
 * address and writes the new set back inside a ChangeScope. The regular function lets callers pass
 * the scope as an argument instead of as a receiver.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Version

import fleet.api.FileAddress
import fleet.kernel.DurableEntityType
import fleet.util.PersistentSetSerializer

import kotlinx.collections.immutable.PersistentSet

@Version("1")
internal data class KnownRepositoriesEntity(override val eid: Int) : Entity {
  val worktrees: PersistentSet<FileAddress> by WorktreesAttr

  /**
   * Adding an address that is already present writes back a set with the same contents.
   */
  fun ChangeScope.addWorktree(worktree: FileAddress) {
    set(this@KnownRepositoriesEntity, WorktreesAttr, worktrees.add(worktree))
  }

  /**
   * On the JVM the extension also compiles to addWorktree(ChangeScope, FileAddress), so this
   * overload needs its own name to avoid a clash.
   */
  @JvmName("addWorktreeIn")
  fun addWorktree(change: ChangeScope, worktree: FileAddress) {
    change.addWorktree(worktree)
  }

  companion object : DurableEntityType<KnownRepositoriesEntity>(KnownRepositoriesEntity::class, 1, ::KnownRepositoriesEntity) {
    val WorktreesAttr = requiredValue("worktrees", PersistentSetSerializer(FileAddress.serializer()))
    /**
     * Both properties would otherwise get the JVM getter getWorktreesAttr, so this one is renamed.
     */
    @get:JvmName("getWorktreesAttribute") val worktreesAttr get() = WorktreesAttr
  }
}
