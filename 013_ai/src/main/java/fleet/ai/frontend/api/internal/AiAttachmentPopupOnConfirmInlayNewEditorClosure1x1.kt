/*
 * Replaces the text from the popup's start offset through endOffset with one space; with start 10
 * and endOffset 14, offsets 10 to 14 are replaced.
 */
package fleet.ai.frontend.api.internal

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.text.TextRange

internal class AiAttachmentPopupOnConfirmInlayNewEditorClosure1x1(private val position: AiAttachmentsPopup.Position,
                                                                  private val endOffset: Long) : (MutableEditor) -> Unit {
  override fun invoke(editor: MutableEditor) {
    editor.document.replaceRange(TextRange(position.startOffset, endOffset + 1L), " ")
  }
}
