/*
 * Creates a rename input fold inside a database change: it stores the fold entity, links it from
 * the input text entity, optionally moves editor focus onto it, then asks the editor layout to
 * fold the given range.
 */
@file:JvmName("RenameInputFoldEntityKt")

package fleet.frontend.code.rename

import andel.editor.EditorFocusPlace
import andel.intervals.Interval
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.components.EditorInputFoldEntity
import fleet.frontend.editor.layout
import fleet.util.incrementAndGet

internal fun ChangeScope.newRenameInputFold(
  sessionEntity: RenameNewSessionEntity,
  editor: EditorEntity,
  textRange: TextRange,
  inputEntity: RenameInputTextEntity,
  focused: Boolean,
  anchor: LocalAnchor,
  foldId: Long =
    EditorLayoutEntity.nextId.incrementAndGet()
): RenameInputFoldEntity {
  val foldEntity = new(RenameInputFoldEntity) {
    it[RenameInputFoldEntity.SessionAttr] = sessionEntity
    it[EditorInputFoldEntity.editorAttr] = editor
    it[EditorInputFoldEntity.foldIdAttr] = foldId
    it[RenameInputFoldEntity.InputAttr] = inputEntity
    it[RenameInputFoldEntity.AnchorAttr] = anchor
  }
  // Back-link so the input text entity can find every fold showing it.
  add(inputEntity, RenameInputTextEntity.renameFoldsAttr, foldEntity)
  val fold = RenameInputFold(foldId, foldEntity)
  if (focused) {
    editor.layout?.let { l ->
      set(l, EditorLayoutEntity.editorFocusPlaceAttr, EditorFocusPlace.Fold(fold))
    }
  }
  // If the editor has no layout, the entity is still created and returned, but nothing is folded
  // and focus is unchanged.
  editor.layout?.toggleFolds(this, listOf(Interval(foldId, textRange, false, false, fold)), emptyList())
  return foldEntity
}
