/*
 * Builds a function that, inside a ChangeScope, creates a non-durable shared project root entity
 * from a workspace root and a tag's file address and label, then attaches a file-watcher meta
 * provider to it. The private class and the internal function do the same steps; the class takes a
 * BatchFsWatcherEntity, the function an FsWatcherEntity.
 */
package fleet.workspace.fs

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.fs.BatchFsWatcherEntity
import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.createNonDurableSharedProjectRootEntity

private class SharedProjectRootFactory(
  private val root: SharedWorkspaceRootEntity,
  private val tag: Tag,
  private val watchEntity: BatchFsWatcherEntity,
) : (ChangeScope) -> SharedProjectRootEntity {
  override fun invoke(change: ChangeScope): SharedProjectRootEntity {
    val created = createNonDurableSharedProjectRootEntity(change, root, tag.fileAddress, tag.label)
    // The provider is built only for its effect on the change; the instance is not kept.
    FsWatcherSharedProjectRootMetaProvider(change, created, watchEntity)
    return created
  }
}

internal fun sharedProjectRootFactory(
  root: SharedWorkspaceRootEntity,
  tag: Tag,
  watchEntity: FsWatcherEntity,
): (ChangeScope) -> SharedProjectRootEntity = { changeScope ->
  createNonDurableSharedProjectRootEntity(
    changeScope,
    root,
    tag.fileAddress,
    tag.label,
  ).apply {
    FsWatcherSharedProjectRootMetaProvider(changeScope, this, watchEntity)
  }
}
