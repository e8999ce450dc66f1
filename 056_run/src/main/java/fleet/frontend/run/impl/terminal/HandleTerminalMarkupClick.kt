/*
 * Forwards a click on one piece of terminal markup back to the processor that produced it, passing
 * the renderer, clicked line, the markup's text range and null.
 */
package fleet.frontend.run.impl.terminal

import andel.text.TextLine
import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupOnClickPopup
import fleet.frontend.run.api.terminal.TerminalMarkupProcessor
import elnovia.model.Propagate

internal suspend fun handleTerminalMarkupClick(
  parser: TerminalMarkupProcessor,
  markup: TerminalMarkupData,
  clickLine: TextLine,
  renderer: TerminalMarkupOnClickPopup,
): Propagate = parser.onClick(
  renderer,
  clickLine,
  markup.textRange,
  null,
)
