package fleet.git.frontend

import fleet.git.common.GitOutput
import kotlinx.coroutines.CoroutineScope

/**
 * Fetches one remote of the repository; null when no git could be run for it.
 */
internal class GitWatcherAutoFetchResultsClosure2x1(
  private val repository: RepositoryEntity,
  private val remoteName: String,
) : suspend (CoroutineScope) -> GitOutput? {
  override suspend fun invoke(scope: CoroutineScope): GitOutput? {
    return fetch(repository, GitFetchOptions(remote = remoteName))
  }
}
