package fleet.ai.frontend

import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import elnovia.model.UniqueDataKey

/**
 * The chat snippet that the focused snippet row shows; snippet actions read it from the data context.
 */
val snippetEntity: UniqueDataKey<AiChatSnippetEntity> = UniqueDataKey("ai/snippet-entity")
