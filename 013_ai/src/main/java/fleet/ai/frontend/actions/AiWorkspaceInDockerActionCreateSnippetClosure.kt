/*
 * Snippet callback that accepts a BuildProgress and does nothing with it.
 */
package fleet.ai.frontend.actions

internal object AiWorkspaceInDockerActionCreateSnippetClosure : (BuildProgress) -> Unit {
  override fun invoke(p1: BuildProgress) {
    /* no-op */
  }
}
