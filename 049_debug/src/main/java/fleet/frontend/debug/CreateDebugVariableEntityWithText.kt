package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.debug.DebugVariableEntity

/** [ChangeScope.createDebugVariableEntityWithText] with the change scope passed first. */
internal fun createDebugVariableEntityWithText(
  changeScope: ChangeScope,
  name: String,
  value: String,
  isError: Boolean,
  debugStackFrameEntity: DebugStackFrameEntity,
): DebugVariableEntity = changeScope.createDebugVariableEntityWithText(name, value, isError, debugStackFrameEntity)
