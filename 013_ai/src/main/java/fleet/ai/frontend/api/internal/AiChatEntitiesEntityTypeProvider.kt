/*
 * Supplies the AI chat, message, snippet and assistant tab entity types to rhizomedb through the
 * EntityTypeProvider interface.
 */
package fleet.ai.frontend.api.internal

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AiChatEntitiesEntityTypeProvider : EntityTypeProvider {
  /**
   * Builds a new list on each call, holding eight entity types, each listed once.
   */
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    AiChatEntity,
    AiChatSnippetEntity,
    AiAssistantSharedTabEntity,
    AiAssistantTabEntity,
    ChatSnippetAttachmentEntity,
    ChatAgentMessageEntity,
    ChatMessageEntity,
    ChatCommitWidgetEntity,
  )
}
