package fleet.frontend.navigation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches a watcher for every recent navigation key, matching the watcher to the kind of key.
 */
internal class RecentNavigationRecentsMaintenanceClosure1x2 : suspend (CoroutineScope, RecentNavigationKey) -> Unit {
  override suspend fun invoke(launchOnEach: CoroutineScope, key: RecentNavigationKey) {
    // The when has no else branch, so a new kind of key fails to compile here until it gets a
    // watcher; each key gets its own coroutine in the given scope.
    when (key) {
      is RecentNavigationKey.Address -> launchOnEach.launch { watchHistoryEntry(key) }
      is RecentNavigationKey.Document -> launchOnEach.launch { watchHistoryEntry(key) }
    }
  }
}
