/*
 * Lazily builds the dock menu manager inside a tracing span named dockMenuManager.
 */
package elnovia.windowManagement.impl.skiko

import fleet.tracing.span

internal object AwtSkikoWindowManagerDockMenuManagerClosure2 : () -> DockMenuManager {
  override fun invoke(): DockMenuManager = span("dockMenuManager", block = AwtSkikoWindowManagerDockMenuManagerClosure2x1)
}
