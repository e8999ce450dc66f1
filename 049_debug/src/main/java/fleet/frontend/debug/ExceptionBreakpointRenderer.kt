/*
 * Base renderer for exception breakpoints that picks their gutter icon and title.
 */
package fleet.frontend.debug

import fleet.frontend.icons.IconKeys
import fleet.protocol.debug.ExceptionBreakpoint
import fleet.protocol.debug.FleetBreakpoint
import elnovia.model.ThemeKey

abstract class ExceptionBreakpointRenderer : BreakpointRenderer {
  /**
   * The active icon needs the breakpoint both enabled and registered; otherwise the inactive icon
   * is shown.
   */
  override fun getIcon(breakpoint: FleetBreakpoint, registered: Boolean): ThemeKey<String>? =
    if (breakpoint.enabled && registered) IconKeys.Breakpoints.exceptionBreakpoint
    else IconKeys.Breakpoints.exceptionBreakpointInactive

  /**
   * Expects an ExceptionBreakpoint, since the cast fails for any other breakpoint type.
   */
  override fun getTitle(breakpoint: FleetBreakpoint): String =
    (breakpoint as ExceptionBreakpoint).exceptionClassName
}
