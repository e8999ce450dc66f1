package fleet.docker.frontend.utils

import fleet.docker.frontend.notifyAboutError
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

// Runs the menu item's action in the perform scope and reports a failed result.
class NodesToContextActionsClosure1x1x1(
  private val dockerAction: DockerMenuItem,
) : (PerformScope) -> Unit {
  override fun invoke(callback: PerformScope) {
    callback.coroutineScope.launch {
      // The cast throws inside the launched coroutine if the item is not an Action, so nothing
      // reaches notifyAboutError.
      val action = (dockerAction as DockerMenuItem.Action<*>).action
      val context = callback._internalActionContext
      val result = action(context)
      result.notifyAboutError()
    }
  }
}
