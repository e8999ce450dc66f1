/*
 * Applies a show/hide toggle: showing keeps the popup value, hiding turns it into null.
 */
package fleet.frontend.run.api.view

internal object RunGutterWidgetViewRenderRunGutterButtonClosure3 : (UiPopupElements?, Boolean) -> UiPopupElements? {
  override fun invoke(uiPopupElements: UiPopupElements?, newShown: Boolean): UiPopupElements? {
    return if (newShown) {
      uiPopupElements
    }
    else {
      null
    }
  }
}
