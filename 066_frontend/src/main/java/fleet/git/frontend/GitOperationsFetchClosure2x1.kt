/*
 * Performs a git fetch for the executor's repository with the given options. The call is wrapped
 * in execGit, which reports progress under the backend progress id, and also receives a fresh
 * AuthHelper, the cancellation token and the last focused window.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.authentication.AuthHelper
import fleet.frontend.layout.lastFocusedWindow
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput

class GitOperationsFetchClosure2x1(private val executor: RepositoryCommandsExecutor, private val git: GitBinary, private val options: GitFetchOptions) : suspend (BackendProgressId, GitCancellationToken) -> GitOutput {
  override suspend fun invoke(backendProgressId: BackendProgressId, cancellationToken: GitCancellationToken): GitOutput {
    // execGit supplies the progress handler, which is passed to fetch as its collector so fetch
    // progress reaches the backend progress id.
    return execGit(executor, backendProgressId) { progressHandler ->
      git.fetch(executor.repository,
                options,
                AuthHelper(),
                cancellationToken,
                window = lastFocusedWindow(),
                collector = progressHandler)
    }
  }
}
