/*
 * A function object that passes the handler scope unchanged to the captured click callback.
 */
package fleet.mercury.frontend.compose.preview

import elnovia.ui.events.HandlerScope

internal class PreviewOverlayUiStatusCommandLinkClosure1x1(
  private val onClick: (HandlerScope) -> Unit
) : (HandlerScope) -> Unit {
  override fun invoke(it: HandlerScope) {
    onClick(it)
  }
}
