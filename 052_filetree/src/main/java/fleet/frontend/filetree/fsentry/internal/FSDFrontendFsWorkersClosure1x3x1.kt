/*
 * Returns a coroutine body that reifies a workspace root, then opens a watch on its path with an
 * `Int.MAX_VALUE` depth and reifies the root again whenever an event other than removal names the
 * root path itself. `conflate` merges bursts of events, and `collectLatest` cancels a running
 * reify when a newer event arrives.
 */
package fleet.frontend.filetree.fsentry.internal

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.WatchApi
import fleet.api.watch
import fleet.common.topology.Filesystem

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.filter

// Reifies a workspace root, then watches it and reifies it again on every non-removal event on the root itself
internal fun FSDFrontendFsWorkersClosure1x3x1(
  watch: WatchApi,
  dirAddress: FileAddress,
  fs: Filesystem
): suspend CoroutineScope.() -> Unit = {
  logger.trace { "workspace root added: reify fs directory: $dirAddress" }
  reifyWorkspaceRoot(fs, dirAddress)

  watch.watch(dirAddress.path, Int.MAX_VALUE)
    .consume {
      // Reifying again after the watch channel exists picks up changes made between the first
      // reify and the start of watching.
      reifyWorkspaceRoot(fs, dirAddress)
      consumeAsFlow()
        .filter { event ->
          event !is FsEvent.Removed && event.path == dirAddress.path
        }.conflate()
        .collectLatest { event ->
          logger.trace { "rescan event on workspace root: reify fs directory $dirAddress" }
          reifyWorkspaceRoot(fs, dirAddress)
        }
    }
}
