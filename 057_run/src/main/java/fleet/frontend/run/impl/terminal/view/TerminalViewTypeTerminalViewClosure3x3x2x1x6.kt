/*
 * Renders the body of a terminal tab from its run request. When the request has a run node, a
 * terminal tool draws that node's output inside a focusRequester modifier. Otherwise an empty Box
 * with a placeholder focus target stands in. Both branches use the same remembered FocusRequester.
 */
package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import fleet.common.run.api.output.EntityWithOutput
import fleet.compose.foundation.placeholderFocusTarget
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.run.impl.terminal.FleetTool
import fleet.frontend.run.impl.terminal.TerminalTabEntity
import fleet.frontend.run.impl.terminal.TerminalTool
import fleet.frontend.run.impl.terminal.terminalTool
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.remember
import elnovia.ui.withModifier

internal class TerminalViewTypeTerminalViewClosure3x3x2x1x6(private val entity: TerminalTabEntity) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, renderOptions: RenderOptions) {
    val requestEntity = entity.runTaskRequestEntity
    Runtime.enterScope(context, 361)
    // remember keeps one FocusRequester across recompositions, so both branches point at the same
    // requester.
    val retainingFocusRequester = context.remember { FocusRequester() }
    Runtime.exitScope(context)
    val runNode = requestEntity.runNodeEntity
    // A null run node means there is no output to show yet, so the placeholder branch is taken.
    if (runNode != null) {
      // Output kinds without a dedicated terminal tool fall back to FleetTool
      val tool: TerminalTool = requestEntity.outputKind?.let { it.terminalTool } ?: FleetTool
      with(tool) {
        Runtime.enterScope(context, 363)
        // The tool and run node are handed to Runtime.closure together with the content lambda.
        withModifier(
          context,
          Modifier.focusRequester(retainingFocusRequester),
          Runtime.closure(arrayOf<Any?>(this, runNode), @Composable { innerContext: ElnoviaContext ->
            Runtime.enterScope(innerContext, 362)
            // The cast requires the run node entity to also be an EntityWithOutput.
            innerContext.terminalView(runNode as EntityWithOutput)
            Runtime.exitScope(innerContext)
          })
        )
        Runtime.exitScope(context)
      }
    } else {
      Runtime.enterScope(context, 364)
      Box(context, Modifier.placeholderFocusTarget(TerminalViewTypeTerminalViewClosure3x3x2x1x6x2(retainingFocusRequester)))
      Runtime.exitScope(context)
    }
  }
}
