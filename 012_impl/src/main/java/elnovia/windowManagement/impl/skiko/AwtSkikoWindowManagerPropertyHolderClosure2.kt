/*
 * Creates the window manager's property holder inside a tracing span named propertyHolder, so that
 * construction is timed under that name.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder

object AwtSkikoWindowManagerPropertyHolderClosure2 : () -> FleetUtilPropertyHolder<WindowManager> {
  override fun invoke(): FleetUtilPropertyHolder<WindowManager> =
    span("propertyHolder") { AwtSkikoWindowManagerPropertyHolderClosure2x1() }
}
