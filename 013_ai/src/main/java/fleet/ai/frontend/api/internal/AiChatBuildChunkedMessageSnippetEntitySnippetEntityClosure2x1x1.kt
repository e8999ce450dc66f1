/*
 * Finds or creates the snippet for a code-snippet chunk in a chat within a shared change, and
 * returns null when the chat entity no longer exists.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.add
import com.jetbrains.rhizomedb.exists

import fleet.ai.common.ext.createSnippet
import fleet.kernel.SharedChangeScope

internal class AiChatBuildChunkedMessageSnippetEntitySnippetEntityClosure2x1x1(
  private val chat: AiChatEntity,
  private val chunk: IntermediateChunk,
  private val message: ChatMessageEntity,
) : (SharedChangeScope) -> AiChatSnippetEntity? {
  override fun invoke(scope: SharedChangeScope): AiChatSnippetEntity? {
    with(scope) {
      if (chat.exists()) {
        // A snippet matches only when both its identity and its owning message equal the chunk's.
        // Otherwise a new snippet with empty text is created, and either result is added to the
        // chat's snippets.
        return (chat.snippets.firstOrNull {
          it.identity == (chunk as IntermediateChunk.CodeSnippet).identity && it.chatMessage == message
        } ?: createSnippet(
          (chunk as IntermediateChunk.CodeSnippet).identity,
          message,
          (chunk as IntermediateChunk.CodeSnippet).language,
          ""
        )).also {
          chat.add(AiChatEntity.snippetsAttr, it)
        }
      }
      
      return null
    }
  }
}
