/*
 * Creates the placeholder assistant message for an answer still being generated. It has empty
 * text, no chunks, an in-progress label as meta, and is not finished.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.ChatMessageMeta
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatCreateNewVisibleMessageChatMessageEntityClosure1x1(private val parentChat: AiChatEntity, private val messageUid: UID) :
        (SharedChangeScope) -> ChatMessageEntity {
    override fun invoke(shared: SharedChangeScope): ChatMessageEntity =
            with(shared) {
                // The caller supplies messageUid instead of a random eid, so it knows the message
                // id in advance.
                ChatMessageEntity(AiChatAssistantMessage(""), null, parentChat, messageUid,
                                  ChatMessageMeta.InProgress("Generating answer\u2026"),
                                  finished = false)
            }
}
