/*
 * Wraps a terminal view setup as a stored composable function object: when invoked with an
 * ElnoviaContext, it calls createTerminalStates with every captured value and returns that call's
 * pair.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable
import fleet.common.run.api.output.EntityWithOutput
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * All five constructor values are passed unchanged on each invocation.
 */
class TerminalRendererBufferBasedTerminalViewClosure(val runNode: EntityWithOutput, val mainBufferRenderer: TerminalRenderer<*, *>, val alternativeBufferRenderer: TerminalRenderer<*, *>, val isAlternativeBuffer: StateCell<Boolean>, val viewId: String) : @Composable (ElnoviaContext) -> Pair<*, *> {
  @Composable override fun invoke(memo: ElnoviaContext): Pair<*, *> = memo.createTerminalStates(runNode, mainBufferRenderer, alternativeBufferRenderer, isAlternativeBuffer, viewId)
}
