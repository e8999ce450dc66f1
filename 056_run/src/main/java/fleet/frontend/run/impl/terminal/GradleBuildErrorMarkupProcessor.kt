/*
 * Colors Gradle failure-report headings red in terminal output; each line is scanned on its own,
 * and clicks on the result take no action.
 */
package fleet.frontend.run.impl.terminal

import andel.text.TextLine
import andel.text.TextRange
import fleet.compose.theme.keys.ThemeKeys
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.editorScheme

// example: "* What went wrong:"
class GradleBuildErrorMarkupProcessor : TerminalMarkupProcessor {

  companion object {
    private val FUNCTION_PATTERN = Regex("\\* (What went wrong|Try|Exception is):")
    /**
     * The plain editor text style, with its color switched to the terminal ANSI red key.
     */
    private val ERROR_TEXT: TextAttributesKey = editorScheme.text.copy(textKey = ThemeKeys.terminalAnsiTextRed)
  }

  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> {
    // find returns only the first heading, so at most one range is marked per line; lines with no
    // heading get an empty list.
    val match = FUNCTION_PATTERN.find(line.asCharSequence())
    return if (match != null) {
      listOf(
        TerminalMarkupData(textRange = TextRange(match.range), attributes = ERROR_TEXT)
      )
    }
    else emptyList()

  }

  override suspend fun onClick(popup: StateCell<(ElnoviaContext) -> Unit?>, line: TextLine, targetRange: TextRange): Propagate {
    // Every click returns CONTINUE without opening a popup.
    return Propagate.CONTINUE
  }
}
