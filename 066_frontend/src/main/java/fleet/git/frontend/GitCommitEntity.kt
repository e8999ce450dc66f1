package fleet.git.frontend

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsCommitMeta

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer

/**
 * Full commit, both loaded and unloaded.
 */
data class GitCommitEntity(override val eid: EID) : GitRefEntity {
  /**
   * The type extends GitRefEntity, so a commit entity can be used wherever a ref entity is
   * expected.
   */
  companion object : EntityType<GitCommitEntity>(GitCommitEntity::class, ::GitCommitEntity, GitRefEntity) {
    /**
     * The id is indexed so that a commit entity can be found by its Oid.
     */
    val idAttr = requiredValue("id", Oid.serializer(), Indexing.INDEXED)
    val shortAttr = requiredValue("short", String.serializer())
    val parentCommitIdsAttr = requiredValue("parentCommitIds", ListSerializer(Oid.serializer()))
    /**
     * Stays false until the parents are loaded, so parentCommitIds cannot be treated as complete
     * before then.
     */
    val parentsLoadedAttr = requiredValue("parentsLoaded", Boolean.serializer())
    val metaAttr = optionalValue("meta", VcsCommitMeta.serializer())
  }

  val id by idAttr
  val short by shortAttr

  /** IDs of the parent commits */
  val parentCommitIds by parentCommitIdsAttr

  /** True if the parents of this commit have been loaded */
  val parentsLoaded by parentsLoadedAttr

  /** Commit metadata, null when absent */
  val meta by metaAttr
  
  /**
   * A commit resolves to itself, while other refs resolve to the commit they point at.
   */
  override fun commit(): GitCommitEntity = this
  override fun presentable(): String = short
  override fun asRef(): GitRef.Commit = GitRef.Commit(id, short)
}
