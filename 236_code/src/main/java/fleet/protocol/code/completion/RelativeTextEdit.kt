/*
 * Serializable record describing a replacement of text between two offsets with new text.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

@Serializable
data class RelativeTextEdit(
  val offsetFrom: Long,
  val offsetTo: Long,
  val newText: String,
)
