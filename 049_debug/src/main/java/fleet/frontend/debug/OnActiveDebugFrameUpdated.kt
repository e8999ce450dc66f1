package fleet.frontend.debug

import fleet.common.debug.DebugSessionEntity

/** [NotebookEntity.onActiveDebugFrameUpdated] with the notebook passed first. */
suspend fun onActiveDebugFrameUpdated(
  notebookEntity: NotebookEntity,
  newActiveFrame: ActiveDebugFrameEntity,
  debugSessionEntity: DebugSessionEntity,
) {
  notebookEntity.onActiveDebugFrameUpdated(newActiveFrame, debugSessionEntity)
}
