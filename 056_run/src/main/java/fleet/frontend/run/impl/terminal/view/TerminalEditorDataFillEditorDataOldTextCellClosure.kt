/*
 * Supplies no previous text: every call returns null.
 */
package fleet.frontend.run.impl.terminal.view

import andel.text.Text

internal object TerminalEditorDataFillEditorDataOldTextCellClosure : () -> Text? {
  override fun invoke(): Text? {
    return null
  }
}
