/*
 * Scrolls the terminal editor up, using the visible offsets cell and the terminal's current
 * height.
 */
package fleet.frontend.run.impl.terminal.view

import andel.editor.MutableEditor

import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.VisibleOffsets

import elnovia.Cell

internal class TerminalMenuActionsMenuActionsClosure6x1x1(
  private val visibleOffsets: Cell<VisibleOffsets>,
  private val terminalState: TerminalState,
) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.terminalScrollUp(visibleOffsets, terminalState.height)
  }
}
