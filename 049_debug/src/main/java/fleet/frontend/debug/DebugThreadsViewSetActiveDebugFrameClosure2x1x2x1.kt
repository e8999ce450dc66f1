package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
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
  override fun invoke(changeScope: ChangeScope): ActiveDebugFrameEntity {
    // The view and session pair is the key, so each view and session has at most one active frame
    // entity.
    val alreadyHasRefToView = runView to sessionEntity
    // Reuse the frame entity of this view and session, or create one
    val activeDebugFrameEntity: ActiveDebugFrameEntity =
      entity(ActiveDebugFrameEntity.keyAttr, alreadyHasRefToView)
      ?: changeScope.newActiveDebugFrameEntity(alreadyHasRefToView, debugStackEntity, documentEntity, position)

    // On reuse, the entity keeps its first document and position; only the active frame attribute
    // is overwritten here.
    return activeDebugFrameEntity.also {
      changeScope.set(it, ActiveDebugFrameEntity.activeFrameAttr, debugStackEntity)
    }
  }
}
