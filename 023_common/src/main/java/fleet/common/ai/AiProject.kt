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
) {
    companion object {
        /**
         * A project with nothing in it yet: a root folder without children and no file contents; the
         * starting state of a generation.
         */
        fun empty(): AiProject = AiProject(
            fileTree = AiProjectNode(AiProjectNode.ROOT.name, AiProjectNode.ROOT.path, mutableListOf(), isFile = false),
            content = emptyMap(),
        )
    }
}
