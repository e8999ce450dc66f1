/*
 * Passes each BatchFsWatcherEntity straight to watchBatch, with no nested loop over workspace
 * roots, unlike the other watcher closures.
 */
package fleet.workspace.fs

import fleet.common.fs.BatchFsWatcherEntity
import fleet.kernel.launchOnEachEntity

import kotlinx.coroutines.CoroutineScope

internal class WatcherListenToFsWatcherEntitiesClosure2x3 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    launchOnEachEntity<BatchFsWatcherEntity> { entity ->
      watchBatch(entity)
    }
  }
}
