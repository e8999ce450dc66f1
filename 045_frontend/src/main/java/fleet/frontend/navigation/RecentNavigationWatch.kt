/*
 * Keeps one recent-navigation address's reachability in step with its file: it watches the path,
 * records an initial existence check, updates on each filesystem event, and applies a closing
 * change for the key once watching stops.
 */
package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.api.FsEvent
import fleet.api.exists
import fleet.common.topology.Filesystem
import fleet.kernel.change
import fleet.util.channels.channels

import kotlinx.coroutines.channels.consume

internal class RecentNavigationWatch(private val filesystem: Filesystem, private val fileAddress: FileAddress, private val addressKey: RecentNavigationKey.Address) {
  suspend fun run() {
    val (sender, receiver) = channels<FsEvent>()
    receiver.consume {
      // Subscribing before the first existence check lets a change made between the two still
      // arrive as an event.
      filesystem.watch.watch(fileAddress.path, sender)

      try {
        val exists = filesystem.fs.exists(fileAddress.path)
        updateReachability(addressKey, exists)

        for (fsEvent in receiver) {
          // Rescan carries no answer, so existence is queried again.
          val isReachable = when (fsEvent) {
            is FsEvent.Changed -> true
            is FsEvent.Removed -> false
            is FsEvent.Rescan -> filesystem.fs.exists(fileAddress.path)
          }
          updateReachability(addressKey, isReachable)
        }
      } finally {
        // This runs on normal end, failure or cancellation alike.
        change(RecentNavigationWatchHistoryEntryClosure7x2x1x1(addressKey))
      }
    }
  }
}
