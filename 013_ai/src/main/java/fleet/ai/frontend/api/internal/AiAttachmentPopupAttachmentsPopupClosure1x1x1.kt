/*
 * Replaces any current popup position with one at the saved start offset and an empty prefix.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.AiAttachment
import fleet.ai.frontend.AiAttachmentSubmenu

internal class AiAttachmentPopupAttachmentsPopupClosure1x1x1(private val position: AiAttachmentsPopup.Position, private val inlay: AiAttachment) :
  (AiAttachmentsPopup.Position?) -> AiAttachmentsPopup.Position? {
  /**
   * inlay must be an AiAttachmentSubmenu, or the cast throws; its popupType becomes the new
   * position's type.
   */
  override fun invoke(current: AiAttachmentsPopup.Position?): AiAttachmentsPopup.Position? =
    AiAttachmentsPopup.Position(position.startOffset, "", (inlay as AiAttachmentSubmenu).popupType)
}
