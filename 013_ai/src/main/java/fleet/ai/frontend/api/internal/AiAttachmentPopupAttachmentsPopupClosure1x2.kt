package fleet.ai.frontend.api.internal

import elnovia.ReadScope
import elnovia.StateCell
import elnovia.read

internal class AiAttachmentPopupAttachmentsPopupClosure1x2(private val scope: ReadScope, private val close: StateCell<Boolean>, private val positionState: StateCell<AiAttachmentsPopup.Position?>) :
  () -> Boolean {
  override fun invoke(): Boolean {
    // A pending close request resets the popup position and consumes the flag
    if (scope.read(close)) {
      positionState.update { null }
      close.update { false }
      return true
    } else {
      return false
    }
  }
}
