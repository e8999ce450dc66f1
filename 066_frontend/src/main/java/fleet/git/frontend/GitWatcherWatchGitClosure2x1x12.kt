/*
 * Suspend lambda that calls updateConflictBaseResultDiff and leaves its CoroutineScope argument
 * unused.
 */
package fleet.git.frontend

import kotlinx.coroutines.CoroutineScope

internal class GitWatcherWatchGitClosure2x1x12 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    updateConflictBaseResultDiff()
  }
}
