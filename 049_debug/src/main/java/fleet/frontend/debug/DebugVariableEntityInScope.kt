package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity
import fleet.protocol.debug.DebugVariable

/** [ChangeScope.DebugVariableEntity] with the change scope passed first. */
internal fun DebugVariableEntity(
  changeScope: ChangeScope,
  frame: DebugStackFrameEntity,
  variable: DebugVariable,
  parent: DebugEntity?,
): DebugVariableEntity = changeScope.DebugVariableEntity(frame, variable, parent)
