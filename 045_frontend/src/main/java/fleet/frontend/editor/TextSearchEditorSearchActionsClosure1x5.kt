/*
 * Builds the presenter for the previous-occurrence shortcut. It declares the last editor entity as
 * required, and its callback runs the search step on that editor in a launched coroutine.
 */
package fleet.frontend.editor

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.CommonTrigger
import elnovia.model.Presenter

internal object TextSearchEditorSearchActionsClosure1x5 : (ActionBuilder) -> Presenter {
  override operator fun invoke(action: ActionBuilder): Presenter {
    action.shortcut(CommonTrigger.PrevOccurrence)
    action.allowSupervisor()
    // The dependency is declared when the action is built, and the callback reads it with getValue
    // only when the action fires.
    val editorEntity = action.required(FleetDataKeys.lastEditorEntity)
    return action.callback {
      val editor = getValue(editorEntity)
      coroutineScope.launch {
        // the search itself runs while the editor entity is held
        withEntities(editor) {
          // A new helper is built on each firing with the resolved editor, and the withEntities
          // scope is passed to it.
          TextSearchEditorSearchActionsClosure1x5x1x1x1(editor).invoke(this)
        }
      }
    }
  }
}
