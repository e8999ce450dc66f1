/*
 * Produces terminal markup for blocks of consecutive lines, where the n-th pattern must fully
 * match the n-th line of the block. For each line, every pattern index is tried as that line's
 * place in the block. The earlier patterns are checked upward and the later ones downward. The
 * first index that fully matches passes all matches, in pattern order, to its paired processor.
 */
package fleet.frontend.run.api.terminal

import andel.text.TextLine
import andel.text.TextRange

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate

/**
 * Lets to define terminal markup which affects one or more lines
 */
open class MultilineRegexMarkupProcessor(
  lineProcessors: List<Pair<Regex, (TextLine, MultilineMarkupMatcher) -> List<TerminalMarkupData>>>,
) : TerminalMarkupProcessor {
  constructor(vararg lineProcessors: Pair<String, (TextLine, MultilineMarkupMatcher) -> List<TerminalMarkupData>>)
    : this(lineProcessors.map { (r, a) -> r.toRegex() to a })

  private val patterns: List<Regex> = lineProcessors.unzip().first

  private val processors: List<(TextLine, MultilineMarkupMatcher) -> List<TerminalMarkupData>> = lineProcessors.unzip().second

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    // every pattern must match consecutive lines around the current one, otherwise the next pattern is tried
    outer@ for ((ind, p) in patterns.withIndex()) {
      val matchers: MutableList<MatchResult> = mutableListOf()
      // No whole-line match means this line can't sit at this index.
      p.matchEntire(line.asCharSequence())?.let(matchers::add) ?: continue
      var currentLine = line
      for (i in ind - 1 downTo 0) {
        currentLine = currentLine.prev() ?: continue@outer
        val prevLineMatcher = patterns[i].matchEntire(currentLine.asCharSequence()) ?: continue@outer
        matchers.add(prevLineMatcher)
      }
      // Upward matches arrive bottom-first; e.g. with three patterns and the line at index 1, [m1,
      // m0] becomes [m0, m1] before m2 is appended.
      matchers.reverse()
      currentLine = line
      for (i in ind + 1 until patterns.size) {
        currentLine = currentLine.next() ?: continue@outer
        val nextLineMatcher = patterns[i].matchEntire(currentLine.asCharSequence()) ?: continue@outer
        matchers.add(nextLineMatcher)
      }
      val processor = processors[ind]
      return processor(line, MultilineMarkupMatcher(matchers))
    }
    return emptyList()
  }

  override suspend fun onClick(popup: StateCell<(ElnoviaContext) -> Unit?>, line: TextLine, targetRange: TextRange): Propagate {
    return Propagate.CONTINUE
  }
}
