package fleet.mercury.frontend.compose

import elnovia.ui.events.HandlerScope

/** Closes the error details. */
internal class PreviewErrorDetailsViewPreviewErrorDetailsViewClosure1x1x1x2(
  private val onClose: () -> Unit,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    onClose()
  }
}
