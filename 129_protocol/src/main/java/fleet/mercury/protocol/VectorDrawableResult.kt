/*
 * Serializable sealed result that holds either an error message or the vector drawable content,
 * both as strings.
 */
package fleet.mercury.protocol

import kotlinx.serialization.Serializable

@Serializable
sealed interface VectorDrawableResult {
  @Serializable
  data class Error(val message: String) : VectorDrawableResult

  @Serializable
  data class VectorDrawable(val content: String) : VectorDrawableResult
}
