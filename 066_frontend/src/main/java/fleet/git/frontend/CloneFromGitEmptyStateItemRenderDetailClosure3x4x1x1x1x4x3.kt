package fleet.git.frontend

import fleet.git.common.GitCancellationToken

/**
 * Publishes the token of the clone that starts now.
 */
internal class CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x3(private val cancellationToken: GitCancellationToken) : (GitCancellationToken?) -> GitCancellationToken? {
  override fun invoke(previous: GitCancellationToken?): GitCancellationToken? = cancellationToken
}
