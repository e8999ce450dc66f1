/*
 * Builds a presenter that closes the window taken from the action data. It allows supervisor use
 * and requires the window key before setting a callback, which launches the close in a coroutine.
 */
package fleet.frontend.ui.layout

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.ui.layout.window.closeWindow
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.ActionBuilder
import elnovia.model.Presenter

internal object LayoutActionsLayoutActionsClosure : (ActionBuilder) -> Presenter {
  override fun invoke(builder: ActionBuilder): Presenter {
    builder.allowSupervisor()
    val window = builder.required(FleetDataKeys.window)
    return builder.callback {
      coroutineScope.launch {
        // Closing runs only while the window entity is still alive
        withEntities(getValue(window)) {
          closeWindow(getValue(window))
        }
      }
    }
  }
}
