/*
 * Implements BatchFsWatcherEntity's two properties by reading and writing entity attributes
 * through RTget and RTset. It uses the attribute handles from the schema given to the constructor.
 */
package fleet.common.fs

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class BatchFsWatcherEntityGeneratedImpl(eid: EID,
                                        initialized: Boolean,
                                        val entitySchema: BatchFsWatcherEntityGeneratedSchema) : BaseEntity(eid, BatchFsWatcherEntity::class, initialized), BatchFsWatcherEntity {
  override var filePathSuffix: List<Pattern>
    get() {
      // The value comes back untyped and the cast is unchecked, so the list's element type is not
      // verified at runtime.
      return RTget(this, entitySchema.filePathSuffixAttr) as List<Pattern>
    }
    set(value) {
      RTset(this, entitySchema.filePathSuffixAttr, value)
    }

  override var sharedWorkspaceRootEntity: SharedWorkspaceRootEntity
    get() {
      return RTget(this, entitySchema.sharedWorkspaceRootEntityAttr) as SharedWorkspaceRootEntity
    }
    set(value) {
      RTset(this, entitySchema.sharedWorkspaceRootEntityAttr, value)
    }
}
