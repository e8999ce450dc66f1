package fleet.frontend.editor

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object TextSearchEditorSearchActionsClosure1x7 : (ActionBuilder) -> Presenter {
  override operator fun invoke(action: ActionBuilder): Presenter {
    action.shortcut(CommonTrigger.AddNextOccurrence)
    action.allowSupervisor()
    val editorEntity = action.required(FleetDataKeys.lastEditorEntity)
    return action.callback {
      val editor = getValue(editorEntity)
      // This launch runs selectNextOccurrence inside withEntities, so the selection
      // runs inside an entity scope like the neighbouring actions.
      coroutineScope.launch {
        withEntities(editor) {
          selectNextOccurrence(editor, true, true)
        }
      }
    }
  }
}
