package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.SourcePosition
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity

/** [ChangeScope.updatePromptDocument] with the change scope passed first. */
internal fun updatePromptDocument(
  changeScope: ChangeScope,
  notebookEntity: NotebookEntity,
  position: SourcePosition,
  session: DebugSessionEntity,
  activeFrame: DebugStackFrameEntity,
) {
  changeScope.updatePromptDocument(notebookEntity, position, session, activeFrame)
}
