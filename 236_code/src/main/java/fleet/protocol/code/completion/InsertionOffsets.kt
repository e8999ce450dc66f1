/*
 * Serializable offsets giving an insertion area's start and end plus the caret position.
 */
package fleet.protocol.code.completion

import kotlinx.serialization.Serializable

@Serializable
data class InsertionOffsets(
  val areaStart: Long,
  val areaEnd:Long,
  val caretPosition:Long
)
