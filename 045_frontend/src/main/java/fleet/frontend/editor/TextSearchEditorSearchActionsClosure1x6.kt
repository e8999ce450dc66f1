/*
 * Builds the presenter for the select-all-occurrences shortcut. When it fires, it resolves the
 * last editor entity and calls selectAllOccurrences on it inside withEntities.
 */
package fleet.frontend.editor

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object TextSearchEditorSearchActionsClosure1x6 : (ActionBuilder) -> Presenter {
  override operator fun invoke(action: ActionBuilder): Presenter {
    action.shortcut(CommonTrigger.SelectAllOccurrences)
    action.allowSupervisor()
    val editorEntity = action.required(FleetDataKeys.lastEditorEntity)
    return action.callback {
      val editor = getValue(editorEntity)
      // launch returns at once, so the callback does not wait for the selection to finish.
      coroutineScope.launch {
        withEntities(editor) {
          selectAllOccurrences(editor)
        }
      }
    }
  }
}
