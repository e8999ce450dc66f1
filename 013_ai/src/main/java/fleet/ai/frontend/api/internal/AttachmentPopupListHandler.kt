/*
 * Adapts the caller's confirm and close callbacks to the list's (HandlerScope, item) handler
 * shape, for the list model built by AttachmentPopupListView.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiAttachment
import elnovia.ui.events.HandlerScope

internal class AttachmentPopupListHandler(
  private val onConfirm: HandlerScope.(AiAttachment) -> Unit,
  private val onCloseRequested: () -> Boolean
) : (HandlerScope, AiAttachment) -> Unit {
  // confirms the chosen attachment and closes the popup
  override fun invoke(handler: HandlerScope, item: AiAttachment) {
    handler.onConfirm(item)
    onCloseRequested()
  }
}
