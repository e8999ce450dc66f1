package fleet.git.workspace

import fleet.common.topology.Service
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitHostApi
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.onStart

/**
 * Durable body of the index refresh of one repository: refreshes once at start, then on each change
 * the git host reports for the repository's index.
 */
internal class GitIndexWatcherRefreshRepositoryIndexClosure4x1(
  private val gitHostService: Service<GitHostApi>,
  private val repository: SharedRepositoryEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Events that come while a refresh runs are merged into one more refresh.
    gitHostService.api.updateIndexEvents(repository.worktree.path)
      .onStart(GitIndexWatcherRefreshRepositoryIndexClosure4x1x2())
      .conflate()
      .collect(RepositoryIndexRefresher(repository))
  }
}
