/*
 * Pairs markup data with a suspending click handler that receives the clicked line and a popup.
 */
package fleet.frontend.run.impl.terminal

import andel.text.TextLine

import fleet.frontend.run.api.terminal.TerminalMarkupData
import fleet.frontend.run.api.terminal.TerminalMarkupOnClickPopup

import elnovia.model.Propagate

data class TerminalMarkup(
  val data: TerminalMarkupData,
  val onClick: suspend (TextLine, TerminalMarkupOnClickPopup) -> Propagate
)
