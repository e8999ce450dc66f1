package fleet.workspace.fs

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.ConfigWatcherEntity
import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.fs.Tag
import fleet.common.fs.createNonDurableSharedProjectRootEntity

/**
 * Builds the non-durable project root for a tag and attaches watcher metadata in the same change.
 */
internal class SharedProjectRootFactory(
  private val root: SharedWorkspaceRootEntity,
  private val tag: Tag,
  private val watchEntity: ConfigWatcherEntity
) : (ChangeScope) -> SharedProjectRootEntity {
  override fun invoke(changeScope: ChangeScope): SharedProjectRootEntity {
    val sharedProjectRoot = changeScope.createNonDurableSharedProjectRootEntity(root, tag.fileAddress, tag.label)
    // Must run inside the same change scope so the entity never exists without its metadata.
    with(changeScope) { FsWatcherSharedProjectRootMetaProvider(sharedProjectRoot, watchEntity) }
    return sharedProjectRoot
  }
}
