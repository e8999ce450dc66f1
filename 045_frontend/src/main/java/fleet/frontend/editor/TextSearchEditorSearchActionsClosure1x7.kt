package fleet.frontend.editor

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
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
      // This launch calls selectNextOccurrence directly, without withEntities, so the selection
      // does not run inside an entity scope like the neighbouring actions.
      coroutineScope.launch {
        selectNextOccurrence(editor, true, true)
      }
    }
  }
}
