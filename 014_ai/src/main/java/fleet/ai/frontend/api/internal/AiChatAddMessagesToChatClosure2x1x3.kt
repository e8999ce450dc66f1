/*
 * Adds a chat message for a Markdown presentation. Its text becomes one Markdown chunk, its meta
 * is copied onto the entity, and the message starts unfinished under a random eid.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatAddMessagesToChatClosure2x1x3(private val message: AiChatMessage,
                                                  private val presentation: MessagePresentation,
                                                  private val chat: AiChatEntity) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        with(shared) {
            // The cast to Text.Markdown throws ClassCastException for any other presentation kind,
            // which aborts the change before anything is created.
            ChatMessageEntity(message,
                              listOf(ChatMessageChunk.Text.Markdown((presentation as MessagePresentation.Text.Markdown).text)),
                              chat,
                              eid = UID.random(),
                              finished = false,
                              meta = presentation.meta)
        }
    }
}
