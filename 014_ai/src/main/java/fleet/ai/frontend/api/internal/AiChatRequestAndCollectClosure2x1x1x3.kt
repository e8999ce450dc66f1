/*
 * Within a shared change, stores a streamed function response as a chat message, switches the
 * visible message to "Generating answer" and settles the pending function chunk it shares with the
 * call handler.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.ext.ellipsise
import fleet.kernel.shared
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference

internal class AiChatRequestAndCollectClosure2x1x1x3(
  private val event: AiStreamEvent,
  private val chat: AiChatEntity,
  private val visibleMessage: ChatMessageEntity,
  private val lastFunctionChunk: AtomicReference<ChatMessageChunk?>,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared {
      ChatMessageEntity(
        AiChatFunctionResponseMessage(
          (event as AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*>).function.name,
          event.result,
        ),
        null,
        chat,
        UID.random(),
        null,
        true,
        false,
      )
      visibleMessage.meta = ChatMessageMeta.InProgress("Generating answer".ellipsise())
      val chunk = lastFunctionChunk.get()
      // Only a PersistentProgress chunk is swapped for a copy with completed set to true. Other
      // chunk kinds stay as they were.
      if (chunk is ChatMessageChunk.Function.PersistentProgress) {
        visibleMessage.replaceLastChunk(chunk, chunk.copy(completed = true))
      }
      // Clearing the shared chunk means the next function call falls back to "Fetching context"
      // unless a new chunk is set first.
      lastFunctionChunk.set(null)
    }
  }
}
