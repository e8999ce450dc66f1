package fleet.common.document

import andel.text.TextRange

import com.jetbrains.rhizomedb.CascadeDeleteBy

import fleet.kernel.SharedEntity

interface EditorVisibleTextRange : SharedEntity {
  /**
   * Deleting the referenced document, or the editor below, also deletes this entity.
   */
  @CascadeDeleteBy
  var document: DocumentEntity

  @CascadeDeleteBy
  var editor: EditorEntity

  var visibleTextRange: TextRange

  var selectionRange: TextRange
}
