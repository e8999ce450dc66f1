/*
 * Initial value for the cancellation token state: null, meaning no clone is running.
 */
package fleet.git.frontend

import fleet.git.common.GitCancellationToken

internal object CloneFromGitEmptyStateItemRenderDetailCancellationTokenStateClosure3x1 : () -> GitCancellationToken? {
    override fun invoke(): GitCancellationToken? = null
}
