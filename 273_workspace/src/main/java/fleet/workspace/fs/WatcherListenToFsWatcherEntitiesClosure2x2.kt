/*
 * Mirrors the ConfigWatcherEntity closure but pairs FsWatcherEntity instances with
 * SharedWorkspaceRootEntity instances for watchRoot.
 */
package fleet.workspace.fs

import fleet.common.fs.FsWatcherEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.launchOnEachEntity

import kotlinx.coroutines.CoroutineScope

// For each fs watcher, watches every shared workspace root.
internal class WatcherListenToFsWatcherEntitiesClosure2x2 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // watchRoot takes an FsWatcherEntity here, where the sibling closure passes a
    // ConfigWatcherEntity.
    launchOnEachEntity<FsWatcherEntity> { entity ->
      launchOnEachEntity(SharedWorkspaceRootEntity) { root ->
        watchRoot(entity, root)
      }
    }
  }
}
