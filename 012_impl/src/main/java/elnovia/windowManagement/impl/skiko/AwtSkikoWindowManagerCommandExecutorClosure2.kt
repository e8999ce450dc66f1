/*
 * Lazily builds the window manager's command executor inside a tracing span named commandExecutor,
 * using the AwtSkikoWindowManagerCommandExecutorClosure2x1 block.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.FleetUtilCommandExecutor

internal object AwtSkikoWindowManagerCommandExecutorClosure2 : () -> FleetUtilCommandExecutor<WindowManager> {
  override fun invoke(): FleetUtilCommandExecutor<WindowManager> = span("commandExecutor", block = AwtSkikoWindowManagerCommandExecutorClosure2x1)
}
