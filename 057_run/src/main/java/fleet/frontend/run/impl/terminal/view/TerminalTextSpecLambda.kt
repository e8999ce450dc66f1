/*
 * A composable function object that returns the terminal text spec read from the given context,
 * with the read bracketed by an enterScope/exitScope pair on that context.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.compose.theme.text.TextSpec

import elnovia.ElnoviaContext
import elnovia.impl.Runtime.enterScope
import elnovia.impl.Runtime.exitScope

private object TerminalTextSpecLambda : @Composable (ElnoviaContext) -> TextSpec {
  @Composable override fun invoke(context: ElnoviaContext): TextSpec {
    enterScope(context, 292)
    val textSpec = context.terminalTextSpec()
    exitScope(context)
    return textSpec
  }
}
