package fleet.ai.frontend

import fleet.ai.common.ChatMessageMeta
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.kernel.SharedChangeScope

internal class AiQAServiceCallQaClosure2x1(
  private val visibleMessage: ChatMessageEntity,
) : (SharedChangeScope) -> Unit {
  /**
   * Shows on the answering message that the documentation is being searched; the chunk updates of
   * the answer write the message's meta anew.
   */
  override fun invoke(scope: SharedChangeScope) {
    visibleMessage.meta = ChatMessageMeta.InProgress("Searching documentation…", loading = true)
  }
}
