/*
 * Serializable failure payload for a project reimport, holding only a text message.
 */
package fleet.gradle.protocol

import kotlinx.serialization.Serializable

@Serializable
data class GradleImportError(
  val message: String,
)
