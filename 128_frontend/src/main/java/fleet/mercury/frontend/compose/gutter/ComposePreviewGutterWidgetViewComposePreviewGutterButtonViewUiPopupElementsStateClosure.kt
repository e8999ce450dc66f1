/*
 * Supplies the starting value of the popup elements state, which is null, so no popup list is set.
 */
package fleet.mercury.frontend.compose.gutter

import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform

internal object ComposePreviewGutterWidgetViewComposePreviewGutterButtonViewUiPopupElementsStateClosure :
  () -> List<ComposePreviewRunningPlatform>? {
  override fun invoke(): List<ComposePreviewRunningPlatform>? = null
}
