/*
 * Serializable pairing of an expression's source text with its text range.
 */
package fleet.protocol.debug

import andel.text.TextRange
import andel.text.TextRangeSerializer

import kotlinx.serialization.Serializable

@Serializable
data class ExpressionInfo(
  val expressionText: String,
  @Serializable(with = TextRangeSerializer::class)
  val range: TextRange,
)
