package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.MutableBoundedOpenPropertyMap
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.CommandImplementation
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor

/**
 * Builds the window manager's command executor with every command that
 * [AwtSkikoWindowManagerCommandExecutorClosure2x1x1] implements.
 */
internal object AwtSkikoWindowManagerCommandExecutorClosure2x1 : () -> FleetUtilCommandExecutor<WindowManager> {
  override fun invoke(): FleetUtilCommandExecutor<WindowManager> =
    FleetUtilCommandExecutor(
      MutableBoundedOpenPropertyMap<WindowManager, CommandImplementation<Any, Any>>().also(AwtSkikoWindowManagerCommandExecutorClosure2x1x1)
    )
}
