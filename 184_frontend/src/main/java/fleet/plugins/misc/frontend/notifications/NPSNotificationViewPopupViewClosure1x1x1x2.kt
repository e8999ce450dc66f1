package fleet.plugins.misc.frontend.notifications

import elnovia.ui.events.HandlerScope

/**
 * Click handler of the popup's close button: closes the popup.
 */
internal class NPSNotificationViewPopupViewClosure1x1x1x2(
  private val onClose: () -> Unit,
) : (HandlerScope) -> Unit {
  override fun invoke(handler: HandlerScope) {
    onClose()
  }
}
