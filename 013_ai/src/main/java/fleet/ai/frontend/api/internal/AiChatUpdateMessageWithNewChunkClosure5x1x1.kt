/*
 * Stores a prepared chunk list on a chat message in a shared scope, and does nothing if the
 * message no longer exists.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.takeIfExists
import fleet.kernel.SharedChangeScope

internal class AiChatUpdateMessageWithNewChunkClosure5x1x1(
  private val msg: ChatMessageEntity,
  private val chunkedContent: List<ChatMessageChunk>,
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    with(shared) {
      msg.takeIfExists()?.let { it[ChatMessageEntity.chunkedContentAttr] = chunkedContent }
    }
  }
}
