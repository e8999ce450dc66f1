/*
 * Turns a code-snippet presentation into a chat message made of a lead-in text line followed by a
 * snippet chunk. The snippet entity is created first and added to the chat's snippets. The message
 * then refers to it by its durable id. Finally the snippet is pointed back at the message, so both
 * sides link to each other within the same shared change.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.common.MessagePresentation
import fleet.ai.common.ext.createSnippet
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatAddMessagesToChatClosure2x1x4(private val presentation: MessagePresentation,
                                                  private val chat: AiChatEntity,
                                                  private val message: AiChatMessage) : (SharedChangeScope) -> Unit {
    override fun invoke(shared: SharedChangeScope) {
        val snippet = createSnippet(shared = shared, identity = 0, parentComponent = null,
                                    language = (presentation as MessagePresentation.CodeSnippet).language,
                                    content = presentation.selectedText)
        shared.add(chat, AiChatEntity.snippetsAttr, snippet)
        // For example, fileName "Main.kt" yields " from the Main.kt file:", while a null fileName
        // appends just ":" to the prompt.
        val fileNameSuffix = presentation.fileName?.let { fileName -> " from the $fileName file:" } ?: ":"
        val chunks = listOf(ChatMessageChunk.Text.Plain(presentation.presentablePrompt + fileNameSuffix),
                            ChatMessageChunk.CodeSnippet(snippet[Durable.id]))
        val chatMessage = with(shared) {
            ChatMessageEntity(message,
                              chunks,
                              chat,
                              meta = presentation.meta,
                              eid = UID.random(),
                              finished = false)
        }
        // This back-link needs the message entity, so it can only be set after the message is
        // created.
        shared[snippet, AiChatSnippetEntity.chatMessageAttr] = chatMessage
    }
}
