/*
 * Attaches a code snippet to a chat and posts a message that points at it, all in one shared
 * change. The snippet is created and added to the chat's snippets first, so its durable id can go
 * into the message's second chunk. Once the message exists, the snippet is linked back to it and
 * returned.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.model.llm.chat.v5.LLMChatMessage

import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.getRequired

import fleet.ai.common.MessagePresentation
import fleet.ai.common.ext.createSnippet
import fleet.kernel.Durable
import fleet.kernel.SharedChangeScope
import fleet.util.UID

internal class AiChatAddMessagesToChatClosure2x1x4(
  private val presentation: MessagePresentation,
  private val chat: AiChatEntity,
  private val message: LLMChatMessage,
  private val uid: UID,
) : (SharedChangeScope) -> AiChatSnippetEntity {
  override fun invoke(scope: SharedChangeScope): AiChatSnippetEntity {
    with(scope) {
      // The snippet gets identity 0 and no owning message here, because the message is created
      // only further down.
      val snippetEntity = createSnippet(
        0,
        null,
        (presentation as MessagePresentation.CodeSnippet).language,
        (presentation as MessagePresentation.CodeSnippet).selectedText
      )
      
      chat.add(AiChatEntity.snippetsAttr, snippetEntity)
      
      // Suffix for the prompt, naming the source file when it is known
      val name = presentation.fileName?.let {
        " from the $it file:"
      } ?: ":"
      
      val chunkedContent = listOf(
        ChatMessageChunk.Text.Plain(presentation.presentablePrompt + name),
        ChatMessageChunk.CodeSnippet(snippetEntity.getRequired(Durable.id))
      )
      
      val chatMessage = ChatMessageEntity(
        message,
        chunkedContent,
        chat,
        uid,
        presentation.meta,
        false,
      )
      
      // The back-link is set last because the message does not exist until the call above.
      snippetEntity[AiChatSnippetEntity.chatMessageAttr] = chatMessage
      
      return snippetEntity
    }
  }
}
