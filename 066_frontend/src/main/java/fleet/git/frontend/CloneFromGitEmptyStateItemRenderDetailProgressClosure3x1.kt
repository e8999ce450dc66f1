/*
 * Initial value for the progress text state, before any progress arrives.
 */
package fleet.git.frontend

internal object CloneFromGitEmptyStateItemRenderDetailProgressClosure3x1 : () -> String {
    override fun invoke(): String = ""
}
