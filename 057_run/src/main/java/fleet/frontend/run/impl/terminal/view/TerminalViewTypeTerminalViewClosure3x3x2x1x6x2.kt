package fleet.frontend.run.impl.terminal.view

import androidx.compose.ui.focus.FocusRequester

/**
 * Supplies the focus requester of the terminal tab, so the placeholder shown before the run node
 * exists forwards focus to it.
 */
internal class TerminalViewTypeTerminalViewClosure3x3x2x1x6x2(
  private val retainingFocusRequester: FocusRequester,
) : () -> FocusRequester {
  override fun invoke(): FocusRequester = retainingFocusRequester
}
