/*
 * Backs the watcher interface with schema attributes: each property getter reads its attribute
 * through RTget and casts the result, and each setter writes it through RTset. No property value
 * lives in a field of this class; the entity id and the schema object locate every value.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.api.FileAddress
import fleet.common.fs.Pattern
import fleet.common.fs.SharedWorkspaceRootEntity

class ProjectRootWatcherEntityGeneratedImpl(
  eid: Int, initialized: Boolean, val entitySchema: ProjectRootWatcherEntityGeneratedSchema
) : BaseEntity(eid, ProjectRootWatcherEntity::class, initialized), ProjectRootWatcherEntity {

  /**
   * The cast to List<Pattern> is unchecked at runtime, so a wrongly typed element would fail only
   * when it is used.
   */
  override var filePathSuffix: List<Pattern>
    get() = RTget(this, entitySchema.filePathSuffixAttr) as List<Pattern>
    set(value) {
      RTset(this, entitySchema.filePathSuffixAttr, value)
    }

  override var sharedWorkspaceRootEntity: SharedWorkspaceRootEntity
    get() = RTget(this, entitySchema.sharedWorkspaceRootEntityAttr) as SharedWorkspaceRootEntity
    set(value) {
      RTset(this, entitySchema.sharedWorkspaceRootEntityAttr, value)
    }

  override var projectConfiguratorEntity: ProjectConfiguratorEntity
    get() = RTget(this, entitySchema.projectConfiguratorEntityAttr) as ProjectConfiguratorEntity
    set(value) {
      RTset(this, entitySchema.projectConfiguratorEntityAttr, value)
    }

  override var state: ProjectRootWatcherEntity.State
    get() = RTget(this, entitySchema.stateAttr) as ProjectRootWatcherEntity.State
    set(value) {
      RTset(this, entitySchema.stateAttr, value)
    }

  override suspend fun onBatchUpdate(
    oldFiles: Set<FileAddress>,
    newFiles: Set<FileAddress>,
  ) {
    // Uses the interface default, so a batch update runs inside change and sets state to
    // ScanCompleted holding the new files.
    super<ProjectRootWatcherEntity>.onBatchUpdate(oldFiles, newFiles)
  }
}
