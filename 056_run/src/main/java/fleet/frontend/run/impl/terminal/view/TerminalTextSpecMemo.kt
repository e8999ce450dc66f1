package fleet.frontend.run.impl.terminal.view

import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext

/**
 * Gets the terminal text spec from the Elnovia context so it can be memoized.
 */
private object TerminalTextSpecMemo : Function1<ElnoviaContext, TextSpec> {

  override fun invoke(p1: ElnoviaContext): TextSpec {
    return p1.terminalTextSpec()
  }

}
