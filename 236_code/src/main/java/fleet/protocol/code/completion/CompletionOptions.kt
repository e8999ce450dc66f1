/*
 * Holds one completion request's settings; none of its fields has a default, so every field must
 * be present when it is decoded.
 */
package fleet.protocol.code.completion

import fleet.api.SourcePosition
import kotlinx.serialization.Serializable

@Serializable
data class CompletionOptions(
  val sourcePosition: SourcePosition,
  val autoPopup: Boolean,
  val smartCompletion: Boolean,
  val waitForReindexing: Boolean
)
