package fleet.git.frontend

import fleet.git.common.GitCancellationToken

/**
 * Drops the token of the clone that has ended.
 */
internal object CloneFromGitEmptyStateItemRenderDetailClosure3x4x1x1x1x4x10 : (GitCancellationToken?) -> GitCancellationToken? {
  override fun invoke(previous: GitCancellationToken?): GitCancellationToken? = null
}
