/*
 * Binds the ToggleQuickFixesPreview shortcut to an action that flips the shared preview-expanded
 * state cell.
 */
package fleet.frontend.code.daemon.ui

import elnovia.StateCell
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal class AltEnterPopupAltEnterPopupClosure1x1x2(
  private val isPreviewExpanded: StateCell<Boolean>,
) : (ActionBuilder) -> Presenter {
  override fun invoke(p1: ActionBuilder): Presenter {
    p1.shortcut(CommonTrigger.ToggleQuickFixesPreview)
    return p1.callback {
      // update derives the new value from the current one, so each press alternates between
      // expanded and collapsed.
      isPreviewExpanded.update { !it }
    }
  }
}
