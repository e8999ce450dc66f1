/*
 * Initial value for the location failure state: null, meaning no failure.
 */
package fleet.git.frontend

internal object CloneFromGitEmptyStateItemRenderDetailLocationFailureStateClosure3x1 : () -> String? {
    override fun invoke(): String? = null
}
