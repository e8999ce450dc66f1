/*
 * Deletes each AI chat whose chat-message content throws when read, using the given change scope;
 * other chats stay untouched.
 */
package fleet.ai.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.ChatMessageEntity
import fleet.ai.frontend.api.internal.messages
import fleet.util.logging.KLoggers

internal object DeleteChatsWithProblems : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    for (chat in AiChatEntity.all()) {
      // The try covers one chat per pass, so a broken chat is logged and deleted while the loop
      // continues.
      try {
        // Reading every message's content exposes chats whose stored data can no longer be read
        chat.messages().filterIsInstance<ChatMessageEntity>().forEach { it.chunkedContent }
      }
      catch (e: Exception) {
        KLoggers.logger(AiPlugin::class).info(e) { "Deleting chat ${chat.type}:${chat.name}" }
        changeAsync.delete(chat)
      }
    }
  }
}
