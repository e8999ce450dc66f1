package fleet.ai.frontend.editor

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.MutableEditor
import andel.text.insertOperation
import fleet.common.document.LocalAnchor
import fleet.util.nextLongValue
import elnovia.model.components.editor.typeIn

/**
 * Types the message at the caret if the caret is still at the anchor, otherwise inserts it at the anchor,
 * then scrolls to the anchor.
 */
internal class RequestAiCheckAndInsertClosure3x1(
  private val anchor: LocalAnchor,
  private val message: String,
) : (MutableEditor) -> Unit {
  override operator fun invoke(generatedEdit: MutableEditor) {
    // Typing moves the caret with the inserted text, so it is used only when the caret sits
    // exactly at the anchor.
    if (anchor.offset == generatedEdit.multiCaret.primaryCaret.offset) {
      generatedEdit.typeIn(message)
    }
    else {
      // Otherwise the text goes in at the anchor without moving the caret; the Long offset is
      // narrowed to Int for the insert operation.
      generatedEdit.document.edit(generatedEdit.document.text.view().insertOperation(anchor.offset.toInt(),
                                                                                     message))
    }
    // Start and end are both the anchor, so the view scrolls just enough to show that one point.
    generatedEdit.scrollTo(EditorScrollCommand(anchor.offset,
                                               anchor.offset,
                                               EditorScrollKind.Smallest,
                                               EditorScrollKind.Smallest,
                                               false,
                                               nextLongValue()))
  }
}
