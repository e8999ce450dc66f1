package fleet.ai.frontend.api.internal

import andel.editor.mutate
import andel.editor.replaceRange
import andel.text.TextRange

import elnovia.model.components.TextInputData

internal class AiAttachmentPopupAttachmentsPopupClosure1x1x2(private val position: AiAttachmentsPopup.Position, private val endOffset: Long) : (TextInputData) -> TextInputData {
  override fun invoke(input: TextInputData): TextInputData =
    // Replace the typed text from the popup start through the end offset with a bare "@"
    input.copy(input.editor.mutate {
      // The range end is exclusive, so endOffset + 1 includes the character at endOffset; start
      // 10, end 14 replaces five characters with one.
      document.replaceRange(TextRange(position.startOffset, endOffset + 1), "@")
    })
}
