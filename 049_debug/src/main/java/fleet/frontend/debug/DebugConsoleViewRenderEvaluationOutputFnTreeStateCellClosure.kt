/*
 * Creates a new default TreeState each time it is called.
 */
package fleet.frontend.debug

import elnovia.model.components.TreeState

internal object DebugConsoleViewRenderEvaluationOutputFnTreeStateCellClosure : () -> TreeState {
  override fun invoke(): TreeState = TreeState()
}
