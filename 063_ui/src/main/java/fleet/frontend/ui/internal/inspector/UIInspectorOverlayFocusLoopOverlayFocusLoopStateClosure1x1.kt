/*
 * Reads the model's state through the given context and returns only its focus-loop part.
 */
package fleet.frontend.ui.internal.inspector

import elnovia.ElnoviaContext

internal class UIInspectorOverlayFocusLoopOverlayFocusLoopStateClosure1x1(private val model: UIInspectorModel) : (ElnoviaContext) -> FocusLoopState {

  override operator fun invoke(context: ElnoviaContext): FocusLoopState {
    return context.read(model.state).focusLoopState
  }
}
