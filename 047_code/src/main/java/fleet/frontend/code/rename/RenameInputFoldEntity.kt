/*
 * Creates the rename input fold entity for one rename session and editor. It links the fold to its
 * input text entity, optionally moves editor focus onto the fold, and adds the fold to the editor
 * layout over the given text range.
 */
package fleet.frontend.code.rename

import andel.editor.EditorFocusPlace
import andel.intervals.Interval
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.layout
import fleet.frontend.editor.components.EditorInputFoldEntity
import fleet.util.incrementAndGet

fun ChangeScope.newRenameInputFold(
  sessionEntity: RenameNewSessionEntity,
  editor: EditorEntity,
  textRange: TextRange,
  inputEntity: RenameInputTextEntity,
  focused: Boolean,
  anchor: LocalAnchor,
  foldId: Long = incrementAndGet(EditorLayoutEntity.nextId),
): RenameInputFoldEntity =
  new(RenameInputFoldEntity) {
    it[RenameInputFoldEntity.sessionAttr] = sessionEntity
    it[EditorInputFoldEntity.editorAttr] = editor
    it[EditorInputFoldEntity.foldIdAttr] = foldId
    it[RenameInputFoldEntity.inputAttr] = inputEntity
    it[RenameInputFoldEntity.anchorAttr] = anchor
  }.also {
    // Records the fold on the input entity, so one input can track every fold created for it.
    add(inputEntity, RenameInputTextEntity.renameFoldsAttr, it)
    val fold = RenameInputFold(foldId, it)
    // If the editor has no layout, the entity is still created, but no focus change happens and no
    // fold is shown.
    if (focused) {
      editor.layout?.editorFocusPlace = EditorFocusPlace.Fold(fold)
    }
    editor.layout?.toggleFolds(listOf(Interval(foldId, textRange, false, false, fold)), emptyList())
  }
