package fleet.frontend.editor.editorconfig

import andel.indentOfLine
import andel.isWhiteSpaceLine
import andel.lineHasTabIndentation
import andel.text.Text
import andel.text.line
import kotlin.math.abs

object IndentAutoDetection {
  const val maxIndentSize = 8

  fun guessIndent(
    text: Text,
  ): GuessedIndent? {
    val linesCount = text.lineCount
    // Only the first 200 lines are sampled, so detection cost stays bounded on large files;
    // shorter texts are scanned whole.
    val lineNumberToLookup = minOf(linesCount, 200)
    return guessIndent(text, 0, lineNumberToLookup)
  }

  fun guessIndent(
    text: Text,
    lineFrom: Long,
    lineTo: Long,
    smallFragment: Boolean = false,
  ): GuessedIndent? {
    // Deltas are taken between consecutive lines in order, so lineFrom is inclusive and lineTo
    // exclusive.
    val forwardIndentCounters = getIndentCounters(text, lineFrom, lineTo)
    return guessIndent(forwardIndentCounters, smallFragment)
  }

  private fun getIndentCounters(
    text: Text,
    lineFrom: Long,
    lineTo: Long,
  ): IndentCounters {
    // Tab-indented lines never update this, so a delta after a tab line is measured from the last
    // space-indented content line.
    var prevSpaceIndent = 0
    var lastDelta = 0

    val contentLineCounters = IndentCounters()
    val wsLineCounters = IndentCounters()
    val textView = text.view()
    for (lineNumber in lineFrom until lineTo) {
      val isWsLine = isWhiteSpaceLine(textView, lineNumber.toInt())
      val currentCounter = if (isWsLine) wsLineCounters else contentLineCounters
      val isTabIndent = lineHasTabIndentation(textView, lineNumber.toInt())
      if (isTabIndent) {
        currentCounter.tabIndentCount++
      } else {
        val currentIndent = indentOfLine(textView, lineNumber.line)
        var currentDelta = currentIndent - prevSpaceIndent
        // Heuristic: A "zero" delta is understood differently depending on whether:
        // 1. it is in a content line, after a non-zero delta, or...
        // 2. it is in a content line, after a zero or negative delta, or...
        // 3. it is in a whitespace line (strictly after a non-zero delta, otherwise zero).
        if (currentDelta == 0) {
          // (1.) when a zero indent follows a non-zero indent, is it the same level or a multiple indent?
          // Assume that it belongs to the current level, as a multilevel outdent followed by indent is less likely, and a trailing closing brace acts the same.
          if (lastDelta > 0) {
            // A zero step right after an indent of 4 counts as another 4, e.g. the second line of
            // a block body.
            currentDelta = lastDelta
          }
        } else if (!isWsLine) {
          // Whitespace lines never set lastDelta, so blank or trailing-space lines cannot change
          // how later zero deltas are read.
          lastDelta = currentDelta
        }
  
        if (currentDelta != 0) {
          // convert e.g. [-3;-2;-1;0;+1;+2;+3] into [3;2;1;0;1;2;3]
          if (abs(currentDelta) <= maxIndentSize) {
            // Only steps up to maxIndentSize in either direction are recorded, and a
            // dedent of 6 is counted as size 6.
            currentCounter.addSpaceIndent(abs(currentDelta))
          }
        }
  
        // (2.) Zero following zero or negative is actually zero (e.g. dedented comments).
        // (3.) Whitespace lines with zero or negative delta are also ignored and treated as zero.
        // Note: this intentionally doesn't modify prevSpaceIndent when isWsLine, so that (3.) holds.
        if (!isWsLine) prevSpaceIndent = currentIndent
      }
    }
  
    // Whitespace-only lines decide only when no content line was seen, such as in a blank
    // fragment.
    return if (contentLineCounters.count > 0) contentLineCounters else wsLineCounters
  }

  private fun guessIndent(
    counter: IndentCounters,
    tolerateLowFrequency: Boolean = false,
  ): GuessedIndent? {
    // Tabs win when more than 66% of counted lines use them, e.g. 7 of 10 lines.
    if (counter.tabIndentCount.toDouble() > counter.count * 0.66) {
      return GuessedIndent(1, IndentStyle.Tab)
    }
    val mostFrequentSpaceIndent = counter.mostFrequentSpaceIndent
    if (mostFrequentSpaceIndent != null) {
      val mostFrequentCount = counter.getSpaceIndentCount(mostFrequentSpaceIndent)
      val rate = (mostFrequentCount.toDouble()) / counter.count
      val canUseIndent = when (mostFrequentSpaceIndent) {
        // Odd or very wide sizes need 80% of all counted lines and at least 10 occurrences, unless
        // a small fragment tolerates low frequency.
        8L, 7L, 6L, 5L, 1L -> (tolerateLowFrequency || rate >= 0.8 && mostFrequentCount >= 10)
        // Common sizes need only 60%, e.g. 6 of 10 lines stepping by 4.
        4L, 3L, 2L -> tolerateLowFrequency || rate >= 0.6
        else -> false
      }
  
      if (canUseIndent) {
        return GuessedIndent(mostFrequentSpaceIndent.toInt(), IndentStyle.Space)
      }
    }
    // Null means no confident guess, including when only zero deltas were seen.
    return null
  }

  class IndentCounters {
    private val spaceIndentHistogramm = HashMap<Long, Int>()
  
    var tabIndentCount = 0
    private var spaceIndentCount = 0
  
    /**
     * Lines whose delta was zero or too large are in neither total, so they leave the frequency
     * rates alone.
     */
    val count get() = tabIndentCount + spaceIndentCount
  
    fun addSpaceIndent(size: Int) {
      spaceIndentHistogramm.compute(size.toLong()) { _, v -> (v ?: 0) + 1 }
      spaceIndentCount++
    }
  
    fun getSpaceIndentCount(indentSize: Long): Int = spaceIndentHistogramm[indentSize] ?: 0
  
    // Highest count wins; on a tie, the smaller indent size wins.
    val mostFrequentSpaceIndent: Long?
      get() = spaceIndentHistogramm.entries.maxByOrNull { (it.value.toLong() shl Integer.SIZE) - it.key }?.key
  }
}
