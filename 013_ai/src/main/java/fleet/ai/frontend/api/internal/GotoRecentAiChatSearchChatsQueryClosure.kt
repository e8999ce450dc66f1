package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.entities

internal object GotoRecentAiChatSearchChatsQueryClosure : () -> List<AiChatEntity> {
  override fun invoke(): List<AiChatEntity> {
    // Keep only chats that have at least one component pointing to them as parent chat
    val aiChats = AiChatEntity.all().filter {
      val subchatOf = entities(ChatComponentEntity.parentChatAttr, it)
      subchatOf.isNotEmpty()
    }
    // Sort order comes entirely from the comparator object; a chat with no parent-chat reference
    // was already dropped and never appears in the result.
    return aiChats.sortedWith(GotoRecentAiChatSearchChatsQueryInvokeInlinedSortedByClosure1x1<AiChatEntity>())
  }
}
