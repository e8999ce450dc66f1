/*
 * Finalizes the last message's meta after a request. If the atomic reference holds an error, the
 * error is logged and stored as Error meta with its message and stack trace.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

import java.util.concurrent.atomic.AtomicReference

internal class AiChatRequestWithProgressClosure3x1(private val error: AtomicReference<Throwable?>, private val lastMessageWithMeta: ChatMetaComponentEntity): (SharedChangeScope) -> Unit {
  override fun invoke(it: SharedChangeScope) {
    error.get()?.let { ex ->
      logger.warn(ex, "requestAndCollect failed")
      lastMessageWithMeta.meta = ChatMessageMeta.Error("Unexpected error", ex.message.orEmpty(), ex.stackTraceToString())
    } ?: run {
      // Only an InProgress marker is cleared, so any other meta stays as it is.
      if (lastMessageWithMeta.meta is ChatMessageMeta.InProgress) {
        lastMessageWithMeta.meta = null
      }
    }
  }
}
