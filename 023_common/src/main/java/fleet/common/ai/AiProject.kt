package fleet.common.ai

import kotlinx.serialization.Serializable

/**
 * Serializable project snapshot; validated and fullResponse default to empty, so older payloads
 * still decode.
 */
@Serializable
data class AiProject(
    val fileTree: AiProjectNode,
    val content: Map<String, String>,
    val validated: Set<String> = emptySet(),
    val fullResponse: String = "",
)
