package elnovia.windowManagement.impl.skiko

import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.extensions.FleetUtilPropertyHolder

/**
 * Builds the window manager's property holder with every property that
 * [AwtSkikoWindowManagerPropertyHolderClosure2x1x1] registers.
 */
internal object AwtSkikoWindowManagerPropertyHolderClosure2x1 : () -> FleetUtilPropertyHolder<WindowManager> {
  override fun invoke(): FleetUtilPropertyHolder<WindowManager> =
    FleetUtilPropertyHolder(AwtSkikoWindowManagerPropertyHolderClosure2x1x1)
}
