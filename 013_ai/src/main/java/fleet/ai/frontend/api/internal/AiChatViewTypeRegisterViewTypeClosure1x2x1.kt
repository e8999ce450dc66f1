/*
 * Turns an AiChatLocation into a tab entity inside a database change. With no chat id, it creates
 * a new shared, durable chat from the location's source and type and logs it. Otherwise it looks
 * up the chat by uid.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.byUidOrNull
import fleet.kernel.shared

internal class AiChatViewTypeRegisterViewTypeClosure1x2x1(private val location: AiChatLocation) : (ChangeScope) -> AiAssistantTabEntity? {
  override fun invoke(change: ChangeScope): AiAssistantTabEntity? {
    val chatId = location.chatId
    val chat = if (chatId == null) {
      change.shared {
        new(AiChatEntity) {
          it[Durable.storageKeyAttr] = workspaceDbStorageKey
          // "Empty Chat" is a placeholder name; the view header checks for this exact string to
          // show "AI Assistant" instead.
          it[AiChatEntity.nameAttr] = "Empty Chat"
          it[AiChatEntity.dateAttr] = System.currentTimeMillis()
          it[AiChatEntity.sourceAttr] = location.source
          it[AiChatEntity.typeAttr] = location.type
        }
      }.also { aiChat ->
        AiReports.Chat(aiChat.source).logNew(aiChat.uid)
      }
    }
    else {
      // If no entity has this uid, the result is null, so no tab is created and invoke returns
      // null.
      byUidOrNull(chatId) as AiChatEntity?
    }
    return chat?.let {
      change.createAiAssistantTabEntity(it)
    }
  }

}
