/*
 * Finds or creates the snippet entity that a message's code-snippet chunk fills, and registers it
 * in the chat's snippets. It returns null when the chat no longer exists. A new snippet starts
 * with empty content, has the message as its parent component, and takes the chunk's identity and
 * language.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.exists

import fleet.ai.common.ext.createSnippet
import fleet.kernel.SharedChangeScope

internal class AiChatCreateSnippetSnippetEntityClosure2x1(private val chat: AiChatEntity,
                                                         private val chunk: IntermediateChunk.CodeSnippet,
                                                         private val message: ChatMessageEntity) :
        (SharedChangeScope) -> AiChatSnippetEntity? {
    override fun invoke(shared: SharedChangeScope): AiChatSnippetEntity? =
            if (chat.exists()) {
                // reuse the snippet of this message with the same identity, or create a new one
                val snippet = chat.snippets.firstOrNull {
                    it.identity == chunk.identity && it.chatMessage == message
                } ?: createSnippet(shared, identity = chunk.identity,
                                   parentComponent = message, language = chunk.language, content = "")
                // This runs on both paths, so a newly created snippet joins chat.snippets, the
                // collection searched above.
                shared.add(chat, AiChatEntity.snippetsAttr, snippet)

                snippet
            }
            else null
}
