package fleet.frontend.code.highlighting

import andel.text.TextRange

/**
 * A foldable range paired with the text shown for it.
 */
private data class RebasedFoldableRegion(
  val range: TextRange,
  val advertisedText: String,
)
