/*
 * Gives a second comparable key from a pair's breakpoint. For line breakpoints it is the line
 * number. For other breakpoints it is the title from the type's renderer.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint

internal object BreakpointsViewBreakpointTreeTreeItemsClosure4 : (Pair<FleetBreakpoint, DebugBreakpointEntity>) -> Comparable<*>? {
  override operator fun invoke(p1: Pair<FleetBreakpoint, DebugBreakpointEntity>): Comparable<*>? {
    val breakpoint = p1.first
    if (breakpoint is LineBreakpoint) {
      return breakpoint.line
    }
    else {
      val renderer = breakpoint.breakpointType.renderer
      // The key is null when the type has no renderer or getTitle returns null, so callers must
      // handle a null key.
      return renderer?.getTitle(breakpoint)
    }
  }
}
