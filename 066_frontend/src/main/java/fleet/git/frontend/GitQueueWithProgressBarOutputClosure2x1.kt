/*
 * Adapts a block that takes a progress id and a cancellation token into a suspending function of a
 * CoroutineScope, binding both captured values.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.git.common.GitCancellationToken
import kotlinx.coroutines.CoroutineScope

internal class GitQueueWithProgressBarOutputClosure2x1<T>(
  private val block: suspend (BackendProgressId, GitCancellationToken) -> T,
  private val progressId: BackendProgressId,
  private val cancellationToken: GitCancellationToken,
) : suspend (CoroutineScope) -> T {
  /**
   * The scope argument is ignored; the block's result is returned unchanged.
   */
  override suspend fun invoke(scope: CoroutineScope): T = block(progressId, cancellationToken)
}
