/*
 * Terminates the captured cancellation token and returns its result, or null when no token was
 * captured.
 */
package fleet.git.frontend

import fleet.git.common.GitCancellationToken
import kotlinx.coroutines.CoroutineScope

internal class CloneFromGitEmptyStateItemRenderDetailClosure3x6x1x1(private val cancellationToken: GitCancellationToken?) : suspend (CoroutineScope) -> Boolean? {
  override suspend fun invoke(scope: CoroutineScope): Boolean? {
    return cancellationToken?.terminate()
  }
}
