package fleet.mercury.frontend.compose.gutter

import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform

/**
 * Maps a popup's new shown flag to the list it should hold: the given elements when shown,
 * otherwise null, so hiding clears the list.
 */
internal object ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewClosure2 :
  (List<ComposePreviewRunningPlatform>?, Boolean) -> List<ComposePreviewRunningPlatform>? {
  override fun invoke(
    uiPopupElements: List<ComposePreviewRunningPlatform>?,
    newShown: Boolean
  ): List<ComposePreviewRunningPlatform>? =
    if (newShown) uiPopupElements else null
}
