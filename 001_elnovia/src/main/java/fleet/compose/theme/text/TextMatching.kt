package fleet.compose.theme.text

/** Matching of text against what the user typed: which texts match, and which parts of them. */
fun interface TextMatching {
  /** A matcher for pattern; a leading `*` lets the pattern start anywhere in a text. */
  fun forPattern(pattern: String, caseSensitivity: CaseSensitivity): Matcher

  /** A matcher finding pattern anywhere in a text, ignoring case. */
  fun matcher(pattern: String): Matcher = forPattern("*$pattern", CaseSensitivity.None)

  /** Which letters of the pattern must match their case. */
  enum class CaseSensitivity { None, FirstLetter, All }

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
    constructor(pattern: String, caseSensitivity: CaseSensitivity) : this(pattern) {
      this.caseSensitivity = caseSensitivity
    }

    private var caseSensitivity: CaseSensitivity = CaseSensitivity.None

    override fun matchedRanges(text: String): List<Range>? {
      if (pattern.isEmpty()) return emptyList()
      val ranges = ArrayList<Range>()
      var from = 0
      for ((i, c) in pattern.withIndex()) {
        val ignoreCase = when (caseSensitivity) {
          CaseSensitivity.None -> true
          CaseSensitivity.FirstLetter -> i != 0
          CaseSensitivity.All -> false
        }
        val index = text.indexOf(c, from, ignoreCase = ignoreCase)
        if (index < 0) return null
        val last = ranges.lastOrNull()
        if (last != null && last.end == index) ranges[ranges.size - 1] = Range(last.start, index + 1)
        else ranges.add(Range(index, index + 1))
        from = index + 1
      }
      return ranges
    }
  }

  /** Subsequence matching, with any leading `*` of the pattern dropped. */
  companion object : TextMatching {
    override fun forPattern(pattern: String, caseSensitivity: CaseSensitivity): Matcher =
      SubsequenceMatcher(pattern.trimStart('*'), caseSensitivity)
  }
}
