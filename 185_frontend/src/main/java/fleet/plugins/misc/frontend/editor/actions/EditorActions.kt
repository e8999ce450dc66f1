/*
 * Registers eight editor actions with the contribution scope in one actions call, each built by
 * buildAction from an action id and a display name. Toggle Case and the two line-move actions wrap
 * a single mutate call in writeEditorCallback. Duplicate Line reads the editor from a declared
 * requirement and picks its display name from the carets before attaching its callback. Close
 * Problems View and Cancel Running Editor Processes pass the editor requirement and the plugin
 * scope to separate function objects.
 */
package fleet.plugins.misc.frontend.editor.actions

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.actions
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.actions.intentDynamic
import fleet.frontend.actions.writeEditorCallback
import fleet.frontend.actions.writeEditorDynamic
import fleet.frontend.editor.actions.EditorActionId
import fleet.frontend.editor.multiCaret
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import elnovia.model.CommonTrigger
import elnovia.model.buildAction

fun ContributionScope.editorActions(pluginScope: PluginScope){
  actions(
    buildAction(EditorActionId.ToggleCase.id, "Toggle Case"){
      allowSupervisor()
      shortcut(CommonTrigger.ToggleCase)
      writeEditorCallback{
        mutate { toggleCase() }
      }
    },
    buildAction(EditorActionId.MoveLineUp.id, "Move Line Up"){
      allowSupervisor()
      shortcut(CommonTrigger.MoveLineUp)
      writeEditorCallback{
        mutate { moveLinesUp() }
      }
    },
    buildAction(EditorActionId.MoveLineDown.id, "Move Line Down"){
      allowSupervisor()
      shortcut(CommonTrigger.MoveLineDown)
      writeEditorCallback{
        mutate { moveLinesDown() }
      }
    },
    buildAction(EditorActionId.DuplicateLine.id, "Duplicate Line"){
      allowSupervisor()
      // Declares the editor entity as a requirement here, while building the action. Its value is
      // only read later, through getValue inside the dynamic block.
      val editorEntity = required(FleetDataKeys.editorEntity)
      writeEditorDynamic{
        val editor = getValue(editorEntity)
        val isSingleCaret = editor.multiCaret.carets.size == 1
        val hasSelections = editor.multiCaret.carets.any{it.hasSelection()}
        // With several carets, both flags can be true at once. With a single caret, exactly one of
        // them is true.
        val hasEmptySelections = editor.multiCaret.carets.any{!it.hasSelection()}

        // Fails only when the caret list is empty, because then both any checks return false.
        require(hasSelections || hasEmptySelections)

        // Single-caret cases are checked first, so one caret with a selection gives "Duplicate
        // Selection". Three carets, two with selections and one without, give "Duplicate
        // Lines/Selections".
        name = if(isSingleCaret && hasSelections){
          "Duplicate Selection"
        }else if(isSingleCaret){
          "Duplicate Line"
        }else if(hasSelections && hasEmptySelections){
          "Duplicate Lines/Selections"
        }else if(hasSelections){
          "Duplicate Selections"
        }else{
          "Duplicate Lines"
        }

        editorCallback {
          mutate { duplicateLine() }
        }
      }
    },
    buildAction(EditorActionId.CloseProblemsView.id, "Close Problems View"){
      allowSupervisor()
      shortcut(CommonTrigger.Cancel)
      nameAliases("Hide Problems View")
      val editorEntity = required(FleetDataKeys.editorEntity)
      intentDynamic(EditorActionsEditorActionsClosure5x1(editorEntity, pluginScope))
    },
    buildAction(EditorActionId.CancelRunningProcess.id, "Cancel Running Editor Processes") {
      allowSupervisor()
      val editorEntity = required(FleetDataKeys.editorEntity)
      // Uses the same Cancel trigger as Close Problems View, so both actions are bound to one
      // trigger.
      shortcut(CommonTrigger.Cancel)
      intentDynamic(EditorActionsEditorActionsClosure6x1(editorEntity,  pluginScope))
    },
    buildAction(EditorActionId.SortLinesAscending.id, "Sort Lines Ascending", EditorActionsEditorActionsClosure7),
    buildAction(EditorActionId.SortLinesDescending.id, "Sort Lines Descending", EditorActionsEditorActionsClosure8),
  )
}
