package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope

import fleet.api.SourcePosition
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.document.DocumentEntity
import fleet.frontend.navigation.ViewEntity

internal class DebugThreadsViewSetActiveDebugFrameClosure2x1x2x1(
  private val runView: ViewEntity<*>,
  private val sessionEntity: DebugSessionEntity,
  private val debugStackEntity: DebugStackFrameEntity,
  private val documentEntity: DocumentEntity,
  private val position: SourcePosition,
) : (ChangeScope) -> ActiveDebugFrameEntity {
  /**
   * Returns the active frame entity for this view and session, pointing it at the given stack
   * frame.
   */
  override fun invoke(changeScope: ChangeScope): ActiveDebugFrameEntity {
    val key = runView to sessionEntity

    // reuse the frame entity of this view and session, creating it if absent; either way it gets this frame's
    // document and position
    val activeDebugFrameEntity = changeScope.newActiveDebugFrameEntity(
      key,
      debugStackEntity,
      documentEntity,
      position
    )

    // Set even on a new entity so both paths end with the same active frame.
    activeDebugFrameEntity.activeFrame = debugStackEntity

    return activeDebugFrameEntity
  }
}
