/*
 * Close callback that always answers false, regardless of any state.
 */
package fleet.ai.frontend.api.internal

internal object AiAttachmentPopupAttachmentsPopupCloseClosure : () -> Boolean {
  override fun invoke(): Boolean = false
}
