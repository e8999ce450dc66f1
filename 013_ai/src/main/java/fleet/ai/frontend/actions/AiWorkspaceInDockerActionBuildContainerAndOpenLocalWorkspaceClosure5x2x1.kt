/*
 * Change run in a shared change scope that marks the progress message finished and leaves its meta
 * unchanged.
 */
package fleet.ai.frontend.actions

import fleet.kernel.SharedChangeScope

internal class AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure5x2x1(
  private val buildProgress: BuildProgress,
) : (SharedChangeScope) -> Unit {
  override fun invoke(p1: SharedChangeScope) {
    with(p1) {
      buildProgress.message.finished = true
    }
  }
}
