/*
 * Update function that ignores the previous popup and returns the captured one.
 */
package fleet.frontend.run.api.view

internal class RunGutterWidgetViewRenderRunGutterButtonClosure5x1x1(private val uiPopupElements: UiPopupElements?) : (UiPopupElements?) -> UiPopupElements? {
  override fun invoke(it: UiPopupElements?): UiPopupElements? {
    return uiPopupElements
  }
}
