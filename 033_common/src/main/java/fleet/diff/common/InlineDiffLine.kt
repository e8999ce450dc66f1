package fleet.diff.common

import andel.text.TextRange

/**
 * One line of an inline diff: its text, how it changed (null: unchanged), its numbers on both sides,
 * and the changed pieces as ranges relative to the line start.
 */
data class InlineDiffLine(
  val text: String,
  val type: DiffType?,
  val oldLineNum: Int?,
  val newLineNum: Int?,
  val inserts: List<TextRange>? = null,
  val deletes: List<TextRange>? = null,
  val modifications: List<TextRange>? = null,
  val leftStart: Int = 0,
  val rightStart: Int = 0,
)
