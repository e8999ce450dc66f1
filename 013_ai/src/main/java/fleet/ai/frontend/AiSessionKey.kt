package fleet.ai.frontend

import fleet.util.UID
import elnovia.model.UniqueDataKey

/**
 * The chat session (prompt uid) of the focused snippet row.
 */
val aiSession: UniqueDataKey<UID> = UniqueDataKey("ai/prompt-uid")
