/*
 * Accepts a BuildProgress and returns without reading or changing it.
 */
package fleet.ai.frontend.actions

internal object AiLocalProjectDeployActionCreateSnippetClosure : (BuildProgress) -> Unit {
  override fun invoke(progress: BuildProgress) {
  }
}
