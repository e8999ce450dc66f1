/*
 * Ends the deploy message as failed. It marks the message finished and sets Error meta with a
 * fixed title, the cause's message (empty when null) and the full stack trace.
 */
package fleet.ai.frontend.actions

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class AiLocalProjectDeployActionLocalProjectDeployClosure6x2x1(
  private val buildProgress: BuildProgress,
  private val cause: Throwable,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    buildProgress.message.finished = true
    buildProgress.message.meta =
      ChatMessageMeta.Error("Unexpected error", cause.message ?: "", cause.stackTraceToString())
  }
}
