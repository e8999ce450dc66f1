package fleet.workspace.fs

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.createNonDurableSharedProjectRootEntity

/**
 * Builds a non-durable shared project root for a tag inside a change scope.
 */
private class SharedProjectRootFactory(
  private val root: SharedWorkspaceRootEntity,
  private val tag: Tag,
  private val watchEntity: BatchFsWatcherEntity,
) : (ChangeScope) -> SharedProjectRootEntity {
  override fun invoke(change: ChangeScope): SharedProjectRootEntity {
    val created = createNonDurableSharedProjectRootEntity(change, root, tag.fileAddress, tag.label)
    // Runs in the same change scope, so the root and its watcher metadata are created together.
    FsWatcherSharedProjectRootMetaProvider(change, created, watchEntity)
    return created
  }
}
