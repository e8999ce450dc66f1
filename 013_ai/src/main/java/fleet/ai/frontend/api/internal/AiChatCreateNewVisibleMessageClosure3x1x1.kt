/*
 * Replaces a chat message's meta with an error meta built from the given throwable, inside a
 * shared change.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.SharedChangeScope

internal class AiChatCreateNewVisibleMessageClosure3x1x1(
  private val chatMessageEntity: ChatMessageEntity,
  private val throwable: Throwable,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    chatMessageEntity.meta = createChatErrorMessage(throwable)
  }
}
