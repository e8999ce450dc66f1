/*
 * Maps the debugger's watch and variable actions to ActionIds. Each one is built once from the
 * constant's debug/ string, and the raw string is not kept.
 */
package fleet.frontend.ui.triggers

import elnovia.model.ActionId

enum class DebugVarsActionIds(rawId: String) {
  AddWatch("debug/add-watch"),
  EditWatch("debug/edit-watch"),
  DeleteWatch("debug/delete-watch"),
  OpenWatchContextMenu("debug/open-watch-context-menu"),
  Open("debug/open-variable-context-menu"),
  CopyVarValue("debug/copy-variable-value"),
  CopyVarName("debug/copy-variable-name"),
  CopyVarType("debug/goto-variable-type"),
  CopyVarDef("debug/goto-variable-definition");

  val id = ActionId(rawId)
}
