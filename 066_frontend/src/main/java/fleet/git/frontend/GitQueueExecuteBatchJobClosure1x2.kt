/*
 * Runs a batch handler against the repository's git binary and returns its result.
 */
package fleet.git.frontend

import fleet.git.common.GitBinary
import kotlinx.coroutines.CoroutineScope

internal class GitQueueExecuteBatchJobClosure1x2<T : GitCommand, R>(
  private val executor: RepositoryCommandsExecutor,
  private val f: suspend (GitBinary, List<T>) -> R,
  private val batch: List<GitCommand>,
) : suspend (CoroutineScope) -> R? {
  override suspend fun invoke(scope: CoroutineScope): R? = executor.repository.withGit { git ->
    @Suppress("UNCHECKED_CAST")
    f(git, batch as List<T>)
  }
}
