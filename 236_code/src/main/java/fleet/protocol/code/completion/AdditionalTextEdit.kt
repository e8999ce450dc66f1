/*
 * Serializable text edit holding a start offset, an end offset and the new text.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

@Serializable
data class AdditionalTextEdit(
  val offsetFrom: Long,
  val offsetTo: Long,
  val newText: String,
)
