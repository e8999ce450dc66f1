/*
 * Closes the progress message after an unexpected failure by marking it finished and attaching
 * error meta built from the throwable.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class AiWorkspaceInDockerActionBuildContainerAndOpenLocalWorkspaceClosure6x2x1(
  private val buildProgress: BuildProgress,
  private val throwable: Throwable,
) : (SharedChangeScope) -> Unit {
  override fun invoke(p1: SharedChangeScope) {
    with(p1) {
      buildProgress.message.finished = true
      // A throwable without a message gives an empty detail, but the stack trace is still kept.
      buildProgress.message.meta = ChatMessageMeta.Error(
        "Unexpected error",
        throwable.message ?: "",
        throwable.stackTraceToString()
      )
    }
  }
}
