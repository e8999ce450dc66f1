/*
 * Code vision element that shows the text ERROR and does nothing when clicked.
 */
package fleet.frontend.code.daemon.codeVision.ui

import elnovia.model.ActionContext

internal object ErrorElementView : CodeVisionElementViewBase() {
  override val textPresentation: String = "ERROR"

  override fun onClick(actionContext: ActionContext, offset: Long) {
    // No action
  }
}
