/*
 * Binds one platform to the shared click callback so that each row in the selection column reports
 * its own platform when it is activated.
 */
package fleet.mercury.frontend.compose.gutter

import fleet.mercury.protocol.compose.ComposePreviewRunningPlatform

import elnovia.model.ActionContext

internal class ComposePreviewGutterWidgetViewComposePlatformSelectionViewClosure1x1x1x1(
  private val onClick: (ComposePreviewRunningPlatform) -> Unit,
  private val element: ComposePreviewRunningPlatform
) : (ActionContext) -> Unit {
  override fun invoke(context: ActionContext) {
    onClick(element)
  }
}
