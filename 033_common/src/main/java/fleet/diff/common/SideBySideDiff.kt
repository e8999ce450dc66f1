package fleet.diff.common

import andel.text.Text

/** The changed blocks between a left and a right text, in order. */
data class SideBySideDiff(val fragments: List<SideBySideDiffFragment>) {
  val size: Int get() = fragments.size

  fun isEmpty(): Boolean = fragments.isEmpty()

  /** Start of the first changed block on the right side; null when nothing changed. */
  val rightStartOffset: Long? get() = fragments.firstOrNull()?.rightRange?.start

  fun fragmentType(index: Int): DiffFragmentType = fragments[index].type

  fun leftReader(text: Text): DiffFragmentReader = DiffFragmentReader(fragments, text, left = true)

  fun rightReader(text: Text): DiffFragmentReader = DiffFragmentReader(fragments, text, left = false)

  fun readers(leftText: Text, rightText: Text): Pair<DiffFragmentReader, DiffFragmentReader> =
    leftReader(leftText) to rightReader(rightText)

  /**
   * The fragment whose lines on the right side hold [offset]; a block with no right lines owns the
   * line it is inserted before, and its [DiffFragmentReader.startOffset].
   */
  fun fragmentAt(offset: Long, rightText: Text): Int? {
    val reader = rightReader(rightText)
    val line = reader.lineOf(offset)
    return fragments.indices.firstOrNull { i ->
      val start = reader.startLine(i)
      line >= start && line < start + maxOf(1, reader.lineCount(i)) || reader.lineCount(i) == 0 && offset == reader.startOffset(i)
    }
  }

  /** Word-level changes of fragment [index]: an empty side means the piece was added or deleted. */
  fun getChanges(index: Int): List<SideBySideDiffChange> =
    fragments[index].wordDiff.map { f ->
      val type = when {
        f.oldRange.isEmpty() -> DiffType.ADDED
        f.newRange.isEmpty() -> DiffType.DELETED
        else -> DiffType.MODIFIED
      }
      SideBySideDiffChange(f.oldRange, f.newRange, type)
    }
}
