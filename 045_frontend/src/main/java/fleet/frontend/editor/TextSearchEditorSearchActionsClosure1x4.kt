/*
 * Builds the Next Occurrence action. It binds to that trigger, allows supervisor use and requires
 * the last editor entity. Its callback launches a coroutine that calls selectNextOccurrence on the
 * editor within withEntities.
 */
package fleet.frontend.editor

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object TextSearchEditorSearchActionsClosure1x4 : (ActionBuilder) -> Presenter {
  override fun invoke(action: ActionBuilder): Presenter {
    action.shortcut(CommonTrigger.NextOccurrence)
    action.allowSupervisor()
    val editorEntity = action.required(FleetDataKeys.lastEditorEntity)
    return action.callback {
      val editor = getValue(editorEntity)
      // With launch, the callback returns without waiting for the selection step to finish.
      coroutineScope.launch {
        withEntities(editor) {
          selectNextOccurrence(editor, true, false)
        }
      }
    }
  }
}
