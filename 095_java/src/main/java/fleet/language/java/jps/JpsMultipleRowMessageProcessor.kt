/*
 * Highlights multi-line build messages in terminal output by giving the multiline base class three
 * pattern/producer pairs: a severity header, a catch-all, and a line ending in a file location.
 * Each producer marks the whole line with an attribute built from the matcher's "severity" group.
 * The file-location producer also appends markup from a shared file-ref processor, and that
 * processor handles clicks on lines matching the same pattern.
 */
package fleet.language.java.jps

import andel.text.TextLine
import andel.text.TextRange
import fleet.frontend.run.api.terminal.MultilineMarkupMatcher
import fleet.frontend.run.api.terminal.MultilineRegexMarkupProcessor
import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor
import fleet.frontend.run.api.terminal.TerminalMarkupData
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import org.intellij.lang.annotations.Language

class JpsMultipleRowMessageProcessor : MultilineRegexMarkupProcessor(
  SEVERITY_PATTERN to { line, matcher -> produceSeverityMarkup(line, matcher) },
  ANY_PATTERN to { line, matcher -> produceSeverityMarkup(line, matcher) },
  MESSAGE_WITH_FILE_PATTERN.pattern to ::produceSeverityAndFileRefMarkup
) {

  companion object {
    /**
     * The lazy message group sits at the end of the pattern with nothing after it, so it captures
     * an empty string. Producers read only the severity group.
     */
    @Language("RegExp")
    private val SEVERITY_PATTERN = """^\w+:(?<severity>\w+):(?<message>.*?)"""

    /**
     * Matches every line, including an empty one.
     */
    @Language("RegExp")
    private val ANY_PATTERN = ".*"

    private val MESSAGE_WITH_FILE_PATTERN = """.*?; file: $JPS_LOCATION""".toRegex()

    /**
     * Built from the same pattern text as the third pair, so the lines that get file markup are
     * the same lines that accept clicks.
     */
    private val FILE_REF_PROCESSOR =
      RegexpFileRefMarkupProcessor(MESSAGE_WITH_FILE_PATTERN.pattern, 9)

    private fun produceSeverityAndFileRefMarkup(line: TextLine, matcher: MultilineMarkupMatcher): List<TerminalMarkupData> =
      produceSeverityMarkup(line, matcher) + FILE_REF_PROCESSOR.produceMarkupForLine(line)


    private fun produceSeverityMarkup(line: TextLine, matcher: MultilineMarkupMatcher): List<TerminalMarkupData> {
      // The range runs from 0 to the line length, so the attribute covers the whole line.
      val range = TextRange(0L, line.lengthL)
      // The !! throws if the matcher has no severity value for this line.
      val severity = matcher.group("severity")!!
      return listOf(TerminalMarkupData(range, severityAttribute(severity)))
    }
  }

  override suspend fun onClick(
    popup: StateCell<(ElnoviaContext) -> Unit?>,
    line: TextLine,
    targetRange: TextRange,
  ): Propagate {
    // This uses matches, not find, so the whole line must fit the pattern. On any other line the
    // click passes on unhandled, as it also does when the file-ref processor returns null.
    if (!MESSAGE_WITH_FILE_PATTERN.matches(line.asCharSequence())){
      return Propagate.CONTINUE
    }

    return FILE_REF_PROCESSOR.onClick(popup, line, targetRange) ?: Propagate.CONTINUE
  }
}
