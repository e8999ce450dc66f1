package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext

/**
 * Gets the terminal text spec from the Elnovia context so it can be memoized.
 */
private object TerminalTextSpecMemo : @Composable (ElnoviaContext) -> TextSpec {

  @Composable override fun invoke(p1: ElnoviaContext): TextSpec {
    return p1.terminalTextSpec()
  }

}
