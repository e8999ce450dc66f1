/*
 * Within a shared change, stores a streamed function call as a new chat message entity and updates
 * the visible message.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.ext.ellipsise
import fleet.kernel.shared
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference

internal class AiChatRequestAndCollectClosure2x1x1x2(
  private val event: AiStreamEvent,
  private val chat: AiChatEntity,
  private val lastFunctionChunk: AtomicReference<ChatMessageChunk?>,
  private val visibleMessage: ChatMessageEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      ChatMessageEntity(
        AiChatFunctionCallMessage(
          (event as AiStreamEvent.AiFunctionEvent.AiFunctionCall<*>).function.name,
          event.rawArguments,
        ),
        null,
        chat,
        UID.random(),
        null,
        true,
        false,
      )
      // A pending function chunk is appended when one is set. Otherwise the visible message shows
      // a generic "Fetching context" progress state.
      if (lastFunctionChunk.get() != null) {
        visibleMessage.addChunk(lastFunctionChunk.get()!!)
      } else {
        visibleMessage.meta = ChatMessageMeta.InProgress("Fetching context".ellipsise())
      }
    }
  }
}
