package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import fleet.frontend.ui.triggers.DebugVarsActionIds
import elnovia.model.Action
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

/**
 * The context actions of a variable row: copy its value (also the answer to the Copy shortcut on the row) and copy
 * its name. The variables view puts them into the row's action context, so its context menu and shortcuts find them.
 */
internal fun DebugVariableEntity.debugVariableActions(): List<Action> {
  val variable = this
  return listOf(
    buildAction(DebugVarsActionIds.CopyVarValue.id, "Copy Value") {
      shortcut(CommonTrigger.Copy)
      callback(DebugVariablesViewCopyVariableValueActionClosure1x1(variable))
    },
    buildAction(DebugVarsActionIds.CopyVarName.id, "Copy Name") {
      callback(DebugVariablesViewCopyVariableNameActionClosure1x1(variable))
    },
  )
}
