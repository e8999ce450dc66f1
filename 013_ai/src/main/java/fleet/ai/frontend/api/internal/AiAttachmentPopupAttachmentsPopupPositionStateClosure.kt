/*
 * Provides a null popup position, the same value a close request stores.
 */
package fleet.ai.frontend.api.internal

internal object AiAttachmentPopupAttachmentsPopupPositionStateClosure : () -> AiAttachmentsPopup.Position? {
  override fun invoke(): AiAttachmentsPopup.Position? = null
}
