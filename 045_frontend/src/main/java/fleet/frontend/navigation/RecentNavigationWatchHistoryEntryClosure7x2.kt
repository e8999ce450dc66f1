package fleet.frontend.navigation

import fleet.api.FileAddress
import fleet.common.topology.Filesystem
import kotlinx.coroutines.CoroutineScope

/**
 * While the filesystem of the address is there, keeps the entry's reachability in line with the
 * file's existence.
 */
internal class RecentNavigationWatchHistoryEntryClosure7x2(
  private val filesystem: Filesystem,
  private val address: FileAddress,
  private val key: RecentNavigationKey.Address,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    RecentNavigationWatch(filesystem, address, key).run()
  }
}
