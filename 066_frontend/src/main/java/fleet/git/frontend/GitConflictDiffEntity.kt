package fleet.git.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.diff.common.ThreeSideDiff
import fleet.diff.frontend.DiffEditorEntity
import fleet.util.PersistentSetSerializer

import kotlinx.collections.immutable.PersistentSet
import kotlinx.serialization.builtins.serializer

data class GitConflictDiffEntity(override val eid: Int) : Entity {
  val conflict: ConflictEntity by ConflictAttr
  val baseDiff: ThreeSideDiff by BaseDiffAttr
  val resultDiff: ThreeSideDiff by ResultDiffAttr
  val fragmentsMeta: List<GitConflictFragmentMeta> by FragmentsMetaAttr
  val resolvedFragments: PersistentSet<Int> by ResolvedFragmentsAttr

  val leftEditor: DiffEditorEntity by LeftEditorAttr
  val baseEditor: DiffEditorEntity by BaseEditorAttr
  val rightEditor: DiffEditorEntity by RightEditorAttr
  val resultEditor: DiffEditorEntity by ResultEditorAttr

  companion object : EntityType<GitConflictDiffEntity>(GitConflictDiffEntity::class, ::GitConflictDiffEntity) {
    /**
     * UNIQUE means a conflict can be referenced by at most one GitConflictDiffEntity.
     */
    val ConflictAttr = requiredRef<ConflictEntity>("conflict", RefFlags.UNIQUE)
    /**
     * Transient attributes hold the computed diffs in memory only; unlike resolvedFragments they
     * have no serializer.
     */
    val BaseDiffAttr = requiredTransient<ThreeSideDiff>("baseDiff")
    val ResultDiffAttr = requiredTransient<ThreeSideDiff>("resultDiff")
    val FragmentsMetaAttr = requiredTransient<List<GitConflictFragmentMeta>>("fragmentsMeta")
    /**
     * Holds indexes of fragments already resolved; a persistent set so each update yields a new
     * value.
     */
    val ResolvedFragmentsAttr = requiredValue<PersistentSet<Int>>("resolvedFragments", PersistentSetSerializer(Int.serializer()))

    /**
     * The four editors are all required, so an entity cannot exist without every pane.
     */
    val LeftEditorAttr = requiredRef<DiffEditorEntity>("leftEditor")
    val BaseEditorAttr = requiredRef<DiffEditorEntity>("baseEditor")
    val RightEditorAttr = requiredRef<DiffEditorEntity>("rightEditor")
    val ResultEditorAttr = requiredRef<DiffEditorEntity>("resultEditor")
  }
}
