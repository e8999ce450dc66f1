/*
 * Suspend lambda that calls updateAmendState and leaves its CoroutineScope argument unused.
 */
package fleet.git.frontend

import kotlinx.coroutines.CoroutineScope

internal class GitWatcherWatchGitClosure2x1x13 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    updateAmendState()
  }
}
