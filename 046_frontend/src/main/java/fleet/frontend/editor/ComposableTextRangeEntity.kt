/*
 * Stores a text range tied to an editor and keeps it in step with document edits. asComponent
 * wraps the entity in a DocumentComponent whose edit callback moves the stored range through each
 * operation with transformOnto. When the moved range comes out empty, the entity is deleted
 * instead of updated, so a handled edit never leaves it holding an empty range.
 */
package fleet.frontend.editor

import andel.editor.DocumentComponent
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.transformOnto
import andel.text.Text
import andel.text.TextRange

import com.jetbrains.rhizomedb.LegacyEntityType
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Unique

import fleet.common.document.EditorEntity

interface ComposableTextRangeEntity : EditorComponentEntity<DocumentComponent> {
  @CascadeDeleteBy
  @Unique
  override var editor: EditorEntity

  var range: TextRange

  /**
   * Each call builds a new component bound to the given changeScope; range is read and written
   * when edit runs, not captured when the component is built.
   */
  override fun asComponent(changeScope: ChangeScope): DocumentComponent {
    return object : DocumentComponent {
      override fun edit(before: Text, after: Text, edit: Operation) {
        with(changeScope) {
          // Follow the edit; the entity goes away once its range collapses.
          val newRange = transformOnto(range, edit, Sticky.LEFT)
          if (newRange.isEmpty()) {
            delete(this@ComposableTextRangeEntity)
          }
          else {
            range = newRange
          }
        }
      }
    }
  }

  companion object : LegacyEntityType<ComposableTextRangeEntity>(ComposableTextRangeEntity::class)
}
