/*
 * Renders the header of one terminal tab as a composable function object. It passes the header
 * state, preview flag and closing policy through unchanged to terminalHeaderView for the captured
 * tab entity.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import fleet.frontend.layout.ViewHeaderState
import fleet.frontend.navigation.ViewClosingPolicy
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class TerminalViewTypeTerminalViewClosure3x3x2x1x3x2(private val entity: TerminalTabEntity) : @Composable (ElnoviaContext, ViewHeaderState, Boolean, ViewClosingPolicy) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, state: ViewHeaderState, isPreview: Boolean, closingPolicy: ViewClosingPolicy) {
    // enterScope and exitScope bracket the header call, so each entry needs its matching exit.
    Runtime.enterScope(context, 360)
    context.terminalHeaderView(entity, state, isPreview, closingPolicy)
    Runtime.exitScope(context)
  }
}
