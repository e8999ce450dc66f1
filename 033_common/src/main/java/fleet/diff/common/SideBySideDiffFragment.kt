package fleet.diff.common

import andel.text.TextRange

/**
 * A changed block of whole lines: its offset range on each side (line separators included), its
 * kind, and its word-level changes in document offsets.
 */
data class SideBySideDiffFragment(
  val leftRange: TextRange,
  val rightRange: TextRange,
  val type: DiffFragmentType,
  val wordDiff: List<FileDiffBuilder.InlineDiffFragment>,
  /** Per word change, whether it is a moved piece of syntax; null when unknown. */
  val wordIsMovedAst: List<Boolean>? = null,
)

/** One word-level change of a fragment, in document offsets of both sides. */
data class SideBySideDiffChange(val leftRange: TextRange, val rightRange: TextRange, val type: DiffType)
