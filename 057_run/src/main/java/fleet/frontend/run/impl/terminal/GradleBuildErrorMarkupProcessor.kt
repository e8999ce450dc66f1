/*
 * Marks section headers of Gradle build failure reports in terminal lines with red text and lets
 * clicks on them pass through to other handlers.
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

internal class GradleBuildErrorMarkupProcessor : TerminalMarkupProcessor {

  /**
   * Only the first match in a line is marked, so "* What went wrong:" yields one red range and a
   * line without a header yields an empty list.
   */
  override fun produceMarkupForLine(line: TextLine): List<TerminalMarkupData> =
    FUNCTION_PATTERN.find(line.asCharSequence())?.let { match ->
      listOf(TerminalMarkupData(TextRange(match.range), ERROR_TEXT))
    } ?: emptyList()

  /**
   * Returns CONTINUE without setting the popup, so the click is not consumed.
   */
  override suspend fun onClick(popup: StateCell<(ElnoviaContext) -> Unit>, line: TextLine, targetRange: TextRange): Propagate =
    Propagate.CONTINUE

  companion object {
    // Section headers of a Gradle build failure report
    private val FUNCTION_PATTERN = """\* (What went wrong|Try|Exception is):""".toRegex()
    /**
     * Copies the editor text attributes and replaces only the foreground with the terminal ANSI
     * red.
     */
    private val ERROR_TEXT: TextAttributesKey = editorScheme.text.copy(foreground = ThemeKeys.terminalAnsiTextRed)
  }
}
