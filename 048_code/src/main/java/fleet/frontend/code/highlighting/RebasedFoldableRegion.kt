/*
 * Pairs a text range with the text shown for that range.
 */
package fleet.frontend.code.highlighting

import andel.text.TextRange

internal data class RebasedFoldableRegion(
  val range: TextRange,
  val advertisedText: String,
)
