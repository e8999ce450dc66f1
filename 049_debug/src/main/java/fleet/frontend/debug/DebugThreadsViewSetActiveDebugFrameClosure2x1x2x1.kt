/*
 * Change function that marks the captured stack frame as active for one view and debug session and
 * returns the frame entity it wrote to. The view and session pair keys that entity. The active
 * frame attribute is written only after the entity is obtained, inside the same change scope, so
 * the reused or new entity always ends up pointing at this frame.
 */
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
  override fun invoke(changeScope: ChangeScope): ActiveDebugFrameEntity {
    val alreadyHasRefToView = runView to sessionEntity
    // Reuse the frame entity of this view and session, or create one; either way it gets this frame's document and
    // position
    val activeDebugFrameEntity: ActiveDebugFrameEntity =
      changeScope.newActiveDebugFrameEntity(alreadyHasRefToView, debugStackEntity, documentEntity, position)

    return activeDebugFrameEntity.also {
      changeScope.set(it, ActiveDebugFrameEntity.activeFrameAttr, debugStackEntity)
    }
  }
}
