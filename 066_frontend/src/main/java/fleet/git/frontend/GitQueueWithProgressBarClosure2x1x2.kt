/*
 * Suspending callback that, when invoked, registers a progress entry by passing the captured
 * executor, id, title, message and cancellation token to addProgress.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitCancellationToken

internal class GitQueueWithProgressBarClosure2x1x2(
  private val executor: RepositoryCommandsExecutor,
  private val progressId: BackendProgressId,
  private val title: String,
  private val message: String,
  private val cancellationToken: GitCancellationToken,
) : suspend () -> Unit {
  override suspend fun invoke() {
    addProgress(executor, progressId, title, message, cancellationToken)
  }
}
