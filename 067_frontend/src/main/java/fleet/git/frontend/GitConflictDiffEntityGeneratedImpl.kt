/*
 * Implements the GitConflictDiffEntity interface on top of BaseEntity, keeping every property as
 * an entity attribute rather than in a field. Each getter passes this entity and the matching
 * attribute handle from entitySchema to RTget, then casts the result to the declared type. Each
 * setter passes the new value to RTset. The schema object supplies all nine attribute handles, so
 * it must match the properties the interface declares.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.diff.common.ThreeSideDiff
import fleet.diff.frontend.DiffEditorEntity

import kotlinx.collections.immutable.PersistentSet

/**
 * eid and initialized go to BaseEntity unchanged, together with GitConflictDiffEntity::class as
 * the entity's type.
 */
public class GitConflictDiffEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: GitConflictDiffEntityGeneratedSchema,
) : BaseEntity(eid, GitConflictDiffEntity::class, initialized), GitConflictDiffEntity  {
  override var baseEditor: DiffEditorEntity
    get() = RTget(this, entitySchema.baseEditorAttr) as DiffEditorEntity
    set(value) {
      RTset(this, entitySchema.baseEditorAttr, value)
    }

  override var leftEditor: DiffEditorEntity
    get() = RTget(this, entitySchema.leftEditorAttr) as DiffEditorEntity
    set(value) {
      RTset(this, entitySchema.leftEditorAttr, value)
    }

  override var rightEditor: DiffEditorEntity
    get() = RTget(this, entitySchema.rightEditorAttr) as DiffEditorEntity
    set(value) {
      RTset(this, entitySchema.rightEditorAttr, value)
    }

  override var resultEditor: DiffEditorEntity
    get() = RTget(this, entitySchema.resultEditorAttr) as DiffEditorEntity
    set(value) {
      RTset(this, entitySchema.resultEditorAttr, value)
    }

  override var baseDiff: ThreeSideDiff
    get() = RTget(this, entitySchema.baseDiffAttr) as ThreeSideDiff
    set(value) {
      RTset(this, entitySchema.baseDiffAttr, value)
    }

  override var resultDiff: ThreeSideDiff
    get() = RTget(this, entitySchema.resultDiffAttr) as ThreeSideDiff
    set(value) {
      RTset(this, entitySchema.resultDiffAttr, value)
    }

  override var conflict: ConflictEntity
    get() = RTget(this, entitySchema.conflictAttr) as ConflictEntity
    set(value) {
      RTset(this, entitySchema.conflictAttr, value)
    }

  /**
   * The cast only checks that the value is a List, because element types are erased at runtime. A
   * wrong element type fails later, where an element is read.
   */
  override var fragmentsMeta: List<GitConflictFragmentMeta>
    get() = RTget(this, entitySchema.fragmentsMetaAttr) as List<GitConflictFragmentMeta>
    set(value) {
      RTset(this, entitySchema.fragmentsMetaAttr, value)
    }

  override var resolvedFragments: PersistentSet<Int>
    get() = RTget(this, entitySchema.resolvedFragmentsAttr) as PersistentSet<Int>
    set(value) {
      RTset(this, entitySchema.resolvedFragmentsAttr, value)
    }
}
