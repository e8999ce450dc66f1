/*
 * Finds or creates the note that an expression's result will attach to, inside a change. A given
 * note is reused. Otherwise the prompt document is updated at the frame's source position and a
 * new note is created. The note is then marked as the notebook's last note and returned.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity

internal class DebugConsoleViewOnNoteInputNoteEntityClosure5x1(
  private val note: NoteEntity?,
  private val notebookEntity: NotebookEntity,
  private val debugStackFrameEntity: DebugStackFrameEntity,
  private val session: DebugSessionEntity,
  private val expression: String,
) : (ChangeScope) -> NoteEntity? {
  override fun invoke(changeScope: ChangeScope): NoteEntity? {
    val noteEntity: NoteEntity = note ?: run {
      // Because run is inline, this returns null from invoke itself, before any write happens.
      val sourcePosition = debugStackFrameEntity.position ?: run {
        return null
      }
      updatePromptDocument(
        changeScope,
        notebookEntity,
        sourcePosition,
        session,
        debugStackFrameEntity)

      createNewNoteEntity(
        changeScope,
        debugStackFrameEntity,
        sourcePosition,
        session,
        expression,
        notebookEntity,
        session)
    }

    // Clears any earlier result, so the note shows none until a new evaluation stores its pointer.
    changeScope[noteEntity, NoteEntity.debugVariablePointerAttr] = null
    changeScope[notebookEntity, NotebookEntity.lastNoteAttr] = noteEntity

    return noteEntity
  }
}
