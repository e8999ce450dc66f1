/*
 * Adds one already-finished chat message to the given chat in a shared change, with its content
 * wrapped as a single plain-text chunk.
 */
package fleet.ai.frontend.api.internal

import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatAddMessagesToChatClosure2x1x1(val message: AiChatMessage, val content: String, val chat: AiChatEntity) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        with(shared) {
            // Each run draws a new random eid, so repeated runs add separate messages.
            ChatMessageEntity(message = message,
                              chunkedContent = listOf(ChatMessageChunk.Text.Plain(content)),
                              chat = chat,
                              eid = UID.random(),
                              finished = true)
        }
    }
}
