/*
 * Acts as a suspending function value that hands watchRoot pairs of a ConfigWatcherEntity and a
 * SharedWorkspaceRootEntity.
 */
package fleet.workspace.fs

import fleet.common.fs.ConfigWatcherEntity
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.launchOnEachEntity

import kotlinx.coroutines.CoroutineScope

// For each config watcher, watches every shared workspace root.
internal class WatcherListenToFsWatcherEntitiesClosure2x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Roots are enumerated inside each watcher's block, so every watchRoot call receives one
    // watcher and one root.
    launchOnEachEntity<ConfigWatcherEntity> { entity ->
      launchOnEachEntity(SharedWorkspaceRootEntity) { root ->
        watchRoot(entity, root)
      }
    }
  }
}
