/*
 * Editor action that collapses a document span into a single space.
 */
package fleet.ai.frontend.api.internal

import andel.editor.MutableEditor
import andel.editor.replaceRange
import andel.text.TextRange
import kotlin.ranges.LongRange

internal class AiAttachmentPopupInsertInlaysClosure1x2x1(val range: LongRange) : (MutableEditor) -> Unit {
  override operator fun invoke(editor: MutableEditor) {
    // LongRange is inclusive, so 5..9 becomes TextRange(5, 10), replacing five characters.
    editor.document.replaceRange(TextRange(range.first, range.last + 1), " ")
  }
}
