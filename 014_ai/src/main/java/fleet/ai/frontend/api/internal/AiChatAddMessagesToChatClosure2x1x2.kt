/*
 * Adds an unfinished chat message from a plain-text presentation, copying its text into one plain
 * chunk and its meta onto the entity.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatAddMessagesToChatClosure2x1x2(private val message: AiChatMessage,
                                                  private val presentation: MessagePresentation,
                                                  private val chat: AiChatEntity) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        with(shared) {
            // The cast throws if the presentation is not Text.Plain, so this runs only for
            // plain-text presentations; the message stays unfinished for later completion.
            ChatMessageEntity(message, listOf(ChatMessageChunk.Text.Plain((presentation as MessagePresentation.Text.Plain).text)), chat,
                              UID.random(), presentation.meta,
                              finished = false)
        }
    }
}
