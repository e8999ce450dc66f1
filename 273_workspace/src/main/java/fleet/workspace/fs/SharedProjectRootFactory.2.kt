package fleet.workspace.fs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.createNonDurableSharedProjectRootEntity

/**
 * Returns a deferred constructor, so the root entity is only built when a change scope is
 * supplied.
 */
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
    // Attaches watcher metadata to the new root inside the same change scope that created it.
    FsWatcherSharedProjectRootMetaProvider(changeScope, this, watchEntity)
  }
}
