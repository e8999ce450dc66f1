/*
 * Declares a shared entity that records, for one editor on one document, the visible text range
 * and the selection range. Its companion Mixin defines the matching database attributes.
 */
package fleet.common.document

import andel.text.TextRange

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.SharedEntity

interface EditorVisibleTextRange : SharedEntity {
  @CascadeDeleteBy
  var document: DocumentEntity

  @CascadeDeleteBy
  var editor: EditorEntity

  var visibleTextRange: TextRange

  var selectionRange: TextRange

  companion object : Mixin<EditorVisibleTextRange>("fleet.common.document.EditorVisibleTextRange", null) {
    val documentAttr = requiredRef<DocumentEntity>("document", RefFlags.CASCADE_DELETE_BY)
    val editorAttr = requiredRef<EditorEntity>("editor", RefFlags.CASCADE_DELETE_BY)
    val visibleTextRangeAttr = requiredValue("visibleTextRange", TextRange.serializer())
    val selectionRangeAttr = requiredValue("selectionRange", TextRange.serializer())
  }
}
