/*
 * Serializable parameter-info entry, where an omitted range defaults to the empty range 0 to 0 and
 * both flags default to false.
 */
package fleet.protocol.code.parameterInfo

import andel.text.TextRange
import andel.text.TextRangeSerializer
import kotlinx.serialization.Serializable

@Serializable
data class ParameterInfoResult(
  val text: String,
  @Serializable(with = TextRangeSerializer::class)
  val highlightingRange: TextRange = TextRange(0, 0),
  val isApplicable: Boolean = false,
  val isHighlighted: Boolean = false,
)
