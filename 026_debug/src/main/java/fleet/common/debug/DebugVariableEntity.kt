package fleet.common.debug

import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Unique
import fleet.protocol.debug.DebugValuePresentation
import fleet.protocol.debug.DebugVariableAction
import fleet.protocol.debug.DebugVariableId
import fleet.protocol.debug.DebugVariablePresentation

/**
 * A variable is deleted together with its frame, and with its parent when it has one.
 */
interface DebugVariableEntity: DebugValueEntity {
  @CascadeDeleteBy
  var frame: DebugStackFrameEntity

  @CascadeDeleteBy
  var parent: DebugEntity?

  @Unique
  var debugVariableId: DebugVariableId

  /**
   * This is also returned as valuePresentation, so the two always agree.
   */
  var presentation: DebugVariablePresentation

  var action: DebugVariableAction?

  var evaluationElapsedTime: Long?

  override val valuePresentation: DebugValuePresentation
    get() = presentation
}
