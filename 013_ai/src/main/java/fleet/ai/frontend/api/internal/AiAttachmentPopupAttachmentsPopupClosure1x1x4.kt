/*
 * Flag update that always yields true, ignoring the current value.
 */
package fleet.ai.frontend.api.internal

internal object AiAttachmentPopupAttachmentsPopupClosure1x1x4 : (Boolean) -> Boolean {
  override fun invoke(current: Boolean): Boolean = true
}
