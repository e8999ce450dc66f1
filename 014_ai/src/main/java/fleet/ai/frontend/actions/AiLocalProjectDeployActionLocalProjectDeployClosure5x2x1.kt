/*
 * Marks the deploy chat message as finished inside a shared change scope and leaves its meta
 * unchanged.
 */
package fleet.ai.frontend.actions

import fleet.kernel.SharedChangeScope

internal class AiLocalProjectDeployActionLocalProjectDeployClosure5x2x1(
  private val buildProgress: BuildProgress
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    buildProgress.message.finished = true
  }
}
