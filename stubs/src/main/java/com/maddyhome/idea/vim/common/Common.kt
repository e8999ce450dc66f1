// Stand-in for the Vim engine's common text helpers: ranges, live ranges, graphemes and directions.
package com.maddyhome.idea.vim.common


/** One or more [start, end) spans, one per line in a block selection. */
class TextRange(val startOffsets: IntArray, val endOffsets: IntArray) {
  constructor(start: Int, end: Int) : this(intArrayOf(start), intArrayOf(end))

  val startOffset: Int get() = startOffsets.min()
  val endOffset: Int get() = endOffsets.max()
  val isMultiple: Boolean get() = startOffsets.size > 1

  override fun toString(): String = "TextRange(${startOffsets.toList()}, ${endOffsets.toList()})"
}

/** A range whose start follows edits of the text. */
interface LiveRange {
  val startOffset: Int
}

enum class Direction(val value: Int) {
  BACKWARDS(-1), FORWARDS(1);

  fun reverse(): Direction = if (this == FORWARDS) BACKWARDS else FORWARDS
}

/** What insert mode typed since it started, for undo. */
class InsertSequence(val startOffset: Int, val startNanoTime: Long) {
  var endOffset: Int = startOffset
  var endNanoTime: Long = startNanoTime
}

object Graphemes {
  /** Offset of the grapheme after the one at [start], or null at the end of [text]. */
  fun next(text: CharSequence, start: Int): Int? {
    if (start >= text.length) return null
    val it = java.text.BreakIterator.getCharacterInstance()
    it.setText(text.toString())
    val n = it.following(start)
    return if (n == java.text.BreakIterator.DONE) null else n
  }

  /** Offset of the grapheme before [start], or null at the start of [text]. */
  fun prev(text: CharSequence, start: Int): Int? {
    if (start <= 0) return null
    val it = java.text.BreakIterator.getCharacterInstance()
    it.setText(text.toString())
    val p = it.preceding(start)
    return if (p == java.text.BreakIterator.DONE) null else p
  }
}
