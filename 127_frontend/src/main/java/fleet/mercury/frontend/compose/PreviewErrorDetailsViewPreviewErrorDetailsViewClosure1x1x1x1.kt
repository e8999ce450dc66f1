package fleet.mercury.frontend.compose

import elnovia.ui.events.HandlerScope
import elnovia.windowManagement.api.Clipboard
import elnovia.windowManagement.extensions.setText

/** Copies the stack trace to the clipboard. */
internal class PreviewErrorDetailsViewPreviewErrorDetailsViewClosure1x1x1x1(
  private val clipboard: Clipboard,
  private val stacktrace: String,
) : (HandlerScope) -> Unit {
  override fun invoke(scope: HandlerScope) {
    clipboard.setText(stacktrace)
  }
}
