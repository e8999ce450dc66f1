package fleet.frontend.editor

import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.EditorCommandType
import andel.editor.EditorFocusPlace
import andel.editor.EditorLayout
import andel.editor.EditorScrollCommand
import andel.editor.FocusSwitchingEditor
import andel.editor.MultiCaretData
import andel.editor.MutableEditor
import andel.editor.MutableMultiCaret
import andel.operation.Operation
import andel.text.TextRange
import andel.undo.UndoGroupKey
import andel.undo.UndoLog
import andel.undo.UndoScope
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DbMutableDocument
import fleet.common.document.EditorEntity
import fleet.common.document.getUndoLog
import fleet.common.document.MultiCaretEntity
import fleet.common.document.multiCaretEntity
import fleet.common.document.setCarets
import fleet.common.document.startCommand

/**
 * An editor entity changed inside one change: edits go to its document, carets to its caret entity.
 */
class DbMutableEditor(
  val editorEntity: EditorEntity,
  val changeScope: ChangeScope,
  override val document: DbMutableDocument,
) : MutableEditor, FocusSwitchingEditor {
  /** The editor entity under its other name. */
  val dbEditor: EditorEntity get() = editorEntity

  override val writable: Boolean get() = editorEntity.document.writable

  override val undoLog: UndoLog get() = editorEntity.document.getUndoLog(editorEntity.user)

  /** The lines as the editor's view lays them out (its soft wraps, folds), as [EditorFromEntity] reads them; hard lines without a layout. */
  override val layout: EditorLayout get() = if (editorEntity.layout != null) EditorFromEntity(editorEntity, false).layout else super.layout

  override val multiCaret: MutableMultiCaret = DbMultiCaret(editorEntity.multiCaretEntity, changeScope) { carets ->
    // the editor's components place the carets it moves or sets (Vim's Normal mode keeps them on a character)
    entities(EditorComponentEntity.editorAttr, editorEntity).map { it.asComponent(changeScope) }.sortedBy { it.order }
      .fold(carets) { moved, component -> moved.map(component::transformCaret) }
  }

  /** Kept in the editor's composable text range entity: made on the first range, dropped with the last. */
  override var composableTextRange: TextRange?
    get() = editorEntity.composableTextRangeEntity?.range
    set(value) {
      changeScope.run {
        val entity = editorEntity.composableTextRangeEntity
        when {
          value == null -> entity?.let { delete(it) }
          entity != null -> entity.range = value
          else -> new(ComposableTextRangeEntity::class) {
            editor = editorEntity
            document = editorEntity.document
            range = value
          }
        }
      }
    }

  /** Kept in the editor's layout entity, where its view picks it up (as the first commit's [scrollTo] of a layout does). */
  override fun scrollTo(command: EditorScrollCommand) {
    editorEntity.layout?.let { changeScope.run { it[EditorLayoutEntity.scrollCommandAttr] = command } }
  }

  override val scrollCommand: EditorScrollCommand? get() = editorEntity.layout?.scrollCommand

  /** Kept in the editor's layout entity too, as the first commit's focus binding of the editor's view writes it. */
  override fun switchFocus(place: EditorFocusPlace) {
    editorEntity.layout?.let { changeScope.run { it[EditorLayoutEntity.editorFocusPlaceAttr] = place } }
  }

  /** The document moves the carets of its editors, this one's too. */
  override fun edit(operation: Operation) {
    document.edit(operation)
  }

  override fun command(commandType: EditorCommandType, undoGroupKey: UndoGroupKey, f: UndoScope.() -> Unit) {
    // The edits of the command are one undo group of the editor's user in the undo log of the document; a command
    // that edits nothing makes none, but it ends the merging of the next edits into the last group.
    val document = editorEntity.document
    val editorCommand = with(changeScope) { document.startCommand(editorEntity.user, undoGroupKey.toAttributes(), editorEntity, null) }
    editorCommand.undoScope.f()
    // Carets that the command brought to one place (or whose selections it made overlap) become one.
    val carets = editorEntity.multiCaretEntity
    val merged = carets.multiCaretData.merged(carets.primaryCaretId)
    if (merged != carets.multiCaretData) changeScope.setCarets(carets, merged)
    editorCommand.close()
    for (listener in entities(EditorCommandListenerEntity.editorAttr, editorEntity)) {
      listener.onCommand(changeScope, commandType)
    }
  }

  /** The carets of [entity], written back to it at each change. */
  private class DbMultiCaret(private val entity: MultiCaretEntity, private val changeScope: ChangeScope, private val place: (List<Caret>) -> List<Caret>) :
    MutableMultiCaret {
    override val multiCaretData: MultiCaretData get() = entity.multiCaretData
    override val primaryCaretId get() = entity.primaryCaretId

    override fun moveCarets(carets: List<Caret>) {
      changeScope.setCarets(entity, entity.multiCaretData.moveCarets(place(carets)))
    }

    override fun setCarets(positions: List<CaretPosition>): Caret {
      require(positions.isNotEmpty()) { "an editor needs a caret" }
      val carets = place(positions.distinct().map { Caret(it) })
      changeScope.setCarets(entity, MultiCaretData(carets.sortedBy { it.offset }), carets.first().caretId)
      return carets.first()
    }

    override fun addCarets(carets: List<Caret>) {
      changeScope.setCarets(entity, entity.multiCaretData.addCarets(place(carets)))
    }

    override fun setPrimaryCaret(caret: Caret) {
      require(entity.multiCaretData.caret(caret.caretId) != null) { "no caret ${caret.caretId}" }
      changeScope.setCarets(entity, entity.multiCaretData, caret.caretId)
    }
  }
}
