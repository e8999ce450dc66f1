/*
 * Stores the state of a merge-conflict diff as a database entity. It links one ConflictEntity to
 * four editors (left, base, right and result), two three-side diffs, per-fragment metadata and the
 * set of resolved fragments. The companion object declares every attribute, and the properties
 * read or write through those attributes as delegates.
 */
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
  /**
   * This is the only mutable property. Its reference is the only one declared with
   * RefFlags.UNIQUE; the four editor references carry no flags.
   */
  var conflict: ConflictEntity by ConflictAttr
  val baseDiff: ThreeSideDiff by BaseDiffAttr
  val resultDiff: ThreeSideDiff by ResultDiffAttr
  val fragmentsMeta: List<GitConflictFragmentMeta> by FragmentsMetaAttr
  /**
   * Resolved fragments are held as a set of Int. The code does not show what these numbers index,
   * so check the callers before relying on a mapping to fragmentsMeta.
   */
  val resolvedFragments: PersistentSet<Int> by ResolvedFragmentsAttr

  val leftEditor: DiffEditorEntity by LeftEditorAttr
  val baseEditor: DiffEditorEntity by BaseEditorAttr
  val rightEditor: DiffEditorEntity by RightEditorAttr
  val resultEditor: DiffEditorEntity by ResultEditorAttr

  companion object : EntityType<GitConflictDiffEntity>(GitConflictDiffEntity::class, ::GitConflictDiffEntity) {
    val ConflictAttr = requiredRef<ConflictEntity>("conflict", RefFlags.UNIQUE)
    /**
     * Each attribute gets a lower-case alias whose JVM getter name ends in "Attribute". This keeps
     * it from clashing with the getter generated for the upper-case field.
     */
    @get:JvmName("getConflictAttribute") val conflictAttr get() = ConflictAttr
    /**
     * Transient attributes take no serializer, while ResolvedFragmentsAttr is a value attribute
     * given an explicit PersistentSetSerializer of Int.
     */
    val BaseDiffAttr = requiredTransient<ThreeSideDiff>("baseDiff")
    @get:JvmName("getBaseDiffAttribute") val baseDiffAttr get() = BaseDiffAttr
    val ResultDiffAttr = requiredTransient<ThreeSideDiff>("resultDiff")
    @get:JvmName("getResultDiffAttribute") val resultDiffAttr get() = ResultDiffAttr
    val FragmentsMetaAttr = requiredTransient<List<GitConflictFragmentMeta>>("fragmentsMeta")
    @get:JvmName("getFragmentsMetaAttribute") val fragmentsMetaAttr get() = FragmentsMetaAttr
    val ResolvedFragmentsAttr = requiredValue<PersistentSet<Int>>("resolvedFragments", PersistentSetSerializer(Int.serializer()))
    @get:JvmName("getResolvedFragmentsAttribute") val resolvedFragmentsAttr get() = ResolvedFragmentsAttr

    val LeftEditorAttr = requiredRef<DiffEditorEntity>("leftEditor")
    @get:JvmName("getLeftEditorAttribute") val leftEditorAttr get() = LeftEditorAttr
    val BaseEditorAttr = requiredRef<DiffEditorEntity>("baseEditor")
    @get:JvmName("getBaseEditorAttribute") val baseEditorAttr get() = BaseEditorAttr
    val RightEditorAttr = requiredRef<DiffEditorEntity>("rightEditor")
    @get:JvmName("getRightEditorAttribute") val rightEditorAttr get() = RightEditorAttr
    val ResultEditorAttr = requiredRef<DiffEditorEntity>("resultEditor")
    @get:JvmName("getResultEditorAttribute") val resultEditorAttr get() = ResultEditorAttr
  }
}
