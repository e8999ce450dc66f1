/*
 * Wraps a filesystem watch on one fixed path as a suspending function of a coroutine scope, so
 * callers receive that path's change events as a flow.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.watch
import fleet.common.topology.Filesystem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

private class AndroidFilesWatcher(private val fs: Filesystem, private val address: FileAddress
) : suspend (CoroutineScope) -> Flow<FsEvent> {
  override suspend fun invoke(scope: CoroutineScope): Flow<FsEvent> {
    return fs.watch.watch(address.path)
  }
}
