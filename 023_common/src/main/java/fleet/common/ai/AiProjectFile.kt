/*
 * Serializable record pairing one file's name and path with its text content.
 */
package fleet.common.ai

import kotlinx.serialization.Serializable

@Serializable
data class AiProjectFile(
    val name: String,
    val path: String,
    val content: String,
)
