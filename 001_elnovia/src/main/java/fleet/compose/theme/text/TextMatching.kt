package fleet.compose.theme.text

/** Matching of text against what the user typed: which texts match, and which parts of them. */
object TextMatching {
  /** A matched part of a text, from start (inclusive) to end (exclusive). */
  data class Range(val start: Int, val end: Int)

  interface Matcher {
    fun matches(text: String): Boolean = matchedRanges(text) != null

    /** The matched parts, or null when text does not match. */
    fun matchedRanges(text: String): List<Range>?

    /** Larger for better matches; [Int.MIN_VALUE] when text does not match. */
    fun matchingDegree(text: String): Int = matchedRanges(text)?.let { ranges ->
      -(ranges.firstOrNull()?.start ?: 0) - ranges.size
    } ?: Int.MIN_VALUE
  }

  /**
   * Matches texts containing the characters of pattern in order, ignoring case; a run of adjacent
   * matched characters is one range.
   */
  class SubsequenceMatcher(val pattern: String) : Matcher {
    override fun matchedRanges(text: String): List<Range>? {
      if (pattern.isEmpty()) return emptyList()
      val ranges = ArrayList<Range>()
      var from = 0
      for (c in pattern) {
        val index = text.indexOf(c, from, ignoreCase = true)
        if (index < 0) return null
        val last = ranges.lastOrNull()
        if (last != null && last.end == index) ranges[ranges.size - 1] = Range(last.start, index + 1)
        else ranges.add(Range(index, index + 1))
        from = index + 1
      }
      return ranges
    }
  }

  fun matcher(pattern: String): Matcher = SubsequenceMatcher(pattern)
}
