/*
 * Decides which note an expression evaluation will fill. It uses the given note, or refreshes the
 * notebook's prompt document for the frame's position and then creates a new note. That note's
 * variable pointer is cleared, and the note is recorded as the notebook's last note.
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
    val noteEntity = note ?: run {
      // If there is no note and the frame has no position, it returns null without changing
      // anything.
      val position = debugStackFrameEntity.position ?: return null
      changeScope.updatePromptDocument(
        notebookEntity,
        position,
        session,
        debugStackFrameEntity
      )
      changeScope.createNewNoteEntity(
        debugStackFrameEntity,
        position,
        session,
        expression,
        notebookEntity,
        session,
      )
    }

    // Clearing the pointer unlinks any earlier result, so an old value is not shown while the new
    // evaluation runs.
    changeScope.set(
      noteEntity,
      NoteEntity.debugVariablePointerAttr,
      null
    )

    notebookEntity.lastNote = noteEntity
    return noteEntity
  }
}
