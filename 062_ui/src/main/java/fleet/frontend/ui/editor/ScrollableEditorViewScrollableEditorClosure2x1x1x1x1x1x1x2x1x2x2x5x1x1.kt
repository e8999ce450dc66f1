package fleet.frontend.ui.editor

import androidx.compose.ui.focus.FocusState
import elnovia.ClosureContext
import elnovia.ui.components.FocusTargetScope

/**
 * The focus state of the editor's focus target, read when asked; unfocused while the target has
 * none yet.
 */
internal class ScrollableEditorViewScrollableEditorClosure2x1x1x1x1x1x1x2x1x2x2x5x1x1(private val focusTargetScope: FocusTargetScope) : (ClosureContext) -> FocusState {
  override fun invoke(closureContext: ClosureContext): FocusState = focusTargetScope.focusState ?: Unfocused

  private object Unfocused : FocusState {
    override val isFocused: Boolean get() = false
    override val hasFocus: Boolean get() = false
    override val isCaptured: Boolean get() = false
  }
}
