package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SourcePosition
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity

/** [ChangeScope.createNewNoteEntity] with the change scope passed first. */
internal fun createNewNoteEntity(
  changeScope: ChangeScope,
  activeFrame: DebugStackFrameEntity,
  position: SourcePosition,
  session: DebugSessionEntity,
  expression: String,
  notebookEntity: NotebookEntity,
  debugSessionEntity: DebugSessionEntity,
): NoteEntity = changeScope.createNewNoteEntity(activeFrame, position, session, expression, notebookEntity, debugSessionEntity)
