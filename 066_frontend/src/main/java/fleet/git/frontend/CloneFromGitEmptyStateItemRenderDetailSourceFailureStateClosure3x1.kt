/*
 * Initial value for the source failure flag: false, meaning no failure yet.
 */
package fleet.git.frontend

internal object CloneFromGitEmptyStateItemRenderDetailSourceFailureStateClosure3x1 : () -> Boolean {
    override fun invoke(): Boolean = false
}
