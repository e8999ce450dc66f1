/*
 * Suspend lambda that calls blameMarkupWorker and leaves its CoroutineScope argument unused.
 */
package fleet.git.frontend

import kotlinx.coroutines.CoroutineScope

internal class GitWatcherWatchGitClosure2x1x16 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    blameMarkupWorker()
  }
}
