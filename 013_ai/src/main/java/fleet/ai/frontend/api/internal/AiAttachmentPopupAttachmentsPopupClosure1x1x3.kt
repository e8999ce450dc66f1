/*
 * Text-input transform that replaces any input with the result of clear().
 */
package fleet.ai.frontend.api.internal

import elnovia.model.components.TextInputData

internal object AiAttachmentPopupAttachmentsPopupClosure1x1x3: (TextInputData) -> TextInputData {
  override fun invoke(input: TextInputData): TextInputData = input.clear()
}
