/*
 * Marks a chat message as finished and stamps the current time. It clears the meta only while it
 * is still the in-progress state, so any other meta, such as one set earlier, is kept.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.exists

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope

internal class AiChatCreateNewVisibleMessageClosure4x1(private val chatMessageEntity: ChatMessageEntity) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        // A message deleted in the meantime is skipped entirely.
        if (chatMessageEntity.exists()) {
            chatMessageEntity.time = System.currentTimeMillis()
            chatMessageEntity.finished = true
            if (chatMessageEntity.meta is ChatMessageMeta.InProgress) {
                chatMessageEntity.meta = null
            }
        }
    }
}
