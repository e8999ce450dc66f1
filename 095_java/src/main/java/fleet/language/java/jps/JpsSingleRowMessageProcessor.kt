/*
 * Marks single-row messages: the base class adds file-reference markup for the optional "; file:"
 * part, and then a whole-line severity attribute is appended.
 */
package fleet.language.java.jps

import andel.text.TextLine
import andel.text.TextRange
import fleet.frontend.run.api.terminal.RegexpFileRefMarkupProcessor
import fleet.frontend.run.api.terminal.TerminalMarkupData

class JpsSingleRowMessageProcessor : RegexpFileRefMarkupProcessor(
  """^\w+:(?<severity>\w+):(?<message>[^;]*)(; file: $JPS_LOCATION)?""",
  9
) {
  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    val superResult = super.produceMarkupForLine(line).toMutableList()
    // find allows a partial match, so a line with no file part still gets its severity attribute.
    pattern.find(line.asCharSequence())?.let {
      val severity = it.groups["severity"]!!.value
      val range = TextRange(0L, line.lengthL)
      superResult.add(TerminalMarkupData(range, severityAttribute(severity)))
    }
    return superResult
  }
}
