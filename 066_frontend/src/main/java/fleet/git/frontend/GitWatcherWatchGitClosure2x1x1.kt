/*
 * Suspend lambda that calls createRepositoryEntity and leaves its CoroutineScope argument unused.
 */
package fleet.git.frontend

import kotlinx.coroutines.CoroutineScope

internal class GitWatcherWatchGitClosure2x1x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    createRepositoryEntity()
  }
}
