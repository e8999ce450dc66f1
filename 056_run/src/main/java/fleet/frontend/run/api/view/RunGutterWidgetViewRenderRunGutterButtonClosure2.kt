/*
 * Reports a popup as shown exactly when its value is non-null.
 */
package fleet.frontend.run.api.view

import elnovia.ClosureContext

internal object RunGutterWidgetViewRenderRunGutterButtonClosure2 : (ClosureContext, UiPopupElements?) -> Boolean {
  override fun invoke(closureContext: ClosureContext, popup: UiPopupElements?): Boolean {
    return popup != null
  }
}
