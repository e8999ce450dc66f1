/*
 * Wraps a stored set of terminal inputs as a composable function object. When invoked, it passes
 * the run node, both buffer renderers, the alternate-buffer flag cell and the view id to
 * createTerminalStates, and returns the resulting pair of terminal states.
 */
package fleet.frontend.run.impl.terminal

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.common.run.api.output.EntityWithOutput
import elnovia.ElnoviaContext
import elnovia.StateCell

class TerminalRendererBufferBasedTerminalViewClosure(
  private val runNode: EntityWithOutput,
  private val mainBufferRenderer: TerminalRenderer,
  private val alternativeBufferRenderer: TerminalRenderer,
  private val isAlternativeBuffer: StateCell<Boolean>,
  private val viewId: String
) : @Composable (ElnoviaContext) -> Pair<State<TerminalState>, State<TerminalState>> {
  @Composable
  override fun invoke(memo: ElnoviaContext): Pair<State<TerminalState>, State<TerminalState>> {
    return createTerminalStates(
      runNode,
      mainBufferRenderer,
      alternativeBufferRenderer,
      isAlternativeBuffer,
      viewId,
    )
  }
}
