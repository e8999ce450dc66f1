package fleet.git.frontend

import fleet.api.ProjectRootId
import fleet.common.topology.Service
import fleet.git.protocol.GitHostApi
import kotlinx.coroutines.CoroutineScope

/**
 * Durable body of the status subscription: every status message the git host reports for the
 * project root is handed to the repository's status updater.
 */
internal class GitWatcherWatchRepositoriesStatusClosure4x2(
  private val host: Service<GitHostApi>,
  private val projectId: ProjectRootId,
  private val state: GitStatusUpdater,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    host.api.queryStatus(projectId).collect { msg ->
      state.send(msg)
    }
  }
}
