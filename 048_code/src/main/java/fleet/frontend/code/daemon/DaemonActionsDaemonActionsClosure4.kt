/*
 * Builds a presenter whose callback launches a coroutine that calls selectNextError with
 * Direction.Backward on the last editor entity.
 */
package fleet.frontend.code.daemon

import fleet.frontend.actions.FleetDataKeys
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter
import elnovia.ui.components.list.Direction

internal val DaemonActionsDaemonActionsClosure4: (ActionBuilder) -> Presenter = { obj: ActionBuilder ->
  val lastEditorEntity = obj.required(FleetDataKeys.lastEditorEntity)
  obj.callback { ps ->
    ps.coroutineScope.launch {
      // The editor is read when the callback fires, and launch lets the callback return without
      // waiting.
      selectNextError(ps.getValue(lastEditorEntity), Direction.Backward)
    }
  }
}
