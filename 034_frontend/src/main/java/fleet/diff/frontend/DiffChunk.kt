package fleet.diff.frontend

data class DiffChunk(
  val gutterDiffLineStatusChunk: List<GutterDiffLineStatus>,
  val deleted: Set<Int>,
  /**
   * The range in which this diff chunk has responses
   * DiffChunk is not responsible to know about lines outside this chunk
   *
   */
  private val fromLine: Long,
  private val toLineInclusive: Long,
) {
  companion object {

    fun same(start: Long, endInclusive: Long): DiffChunk {
      // One SAME entry per line in the inclusive range, e.g. start 10, endInclusive 14 gives 5
      // entries.
      val chunk = List(
        (endInclusive - start + 1).toInt()
      ) {
        GutterDiffLineStatus(
          GutterDiffLineType.SAME,
        )
      }

      val deleted = setOf<Int>()
      return DiffChunk(chunk, deleted, start, endInclusive)
    }
  }

  fun getStatus(lineNumber: Long): GutterDiffLineStatus {
    // Index relative to fromLine; lines before the chunk give negative values.
    val relativeLineNumber = (lineNumber - fromLine).toInt()
    // A deleted marker wins over the stored status for the same index.
    return if (deleted.contains(relativeLineNumber)) {
      GutterDiffLineStatus(GutterDiffLineType.DELETED)
    }
    else if (relativeLineNumber >= 0 && relativeLineNumber < gutterDiffLineStatusChunk.size) {
      gutterDiffLineStatusChunk[relativeLineNumber]
    }
    else {
      // Lines outside the chunk count as unchanged.
      GutterDiffLineStatus(
        GutterDiffLineType.SAME,
      )
    }
  }

  fun checkInOneRange(lineNumber: Long, hoveredLineNumber: Long): Boolean {
    if (lineNumber == hoveredLineNumber) return true



    // Unlike getStatus, no bounds check: a line outside the chunk throws
    // IndexOutOfBoundsException.
    val relativeLineIndex = (lineNumber - fromLine).toInt()
    val relativeHoveredIndex = (hoveredLineNumber - fromLine).toInt()

    val lineType = gutterDiffLineStatusChunk[relativeLineIndex].type
    // Only runs of ADDED or MODIFIED lines form a range; any other type matches only the line
    // itself.
    if ((lineType in listOf(GutterDiffLineType.ADDED, GutterDiffLineType.MODIFIED)).not()) {
      return false
    }

    // True when the hovered line lies in the same unbroken run of one type, scanning both ways.
    var index = relativeLineIndex
    // Iterate back until we find a line with a different type
    while (index >= 0 && gutterDiffLineStatusChunk[index].type == lineType) {
      if (index == relativeHoveredIndex) return true
      index--
    }

    // Iterate forward until we find a line with a different type
    index = relativeLineIndex
    while (index < gutterDiffLineStatusChunk.size && gutterDiffLineStatusChunk[index].type == lineType) {
      if (index == relativeHoveredIndex) return true
      index++
    }

    return false
  }
}
