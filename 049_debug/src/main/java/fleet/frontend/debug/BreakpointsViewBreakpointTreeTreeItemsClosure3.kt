/*
 * Gives a comparable key from a pair's breakpoint and ignores the entity. Line breakpoints yield
 * their file name, and all other breakpoints yield their type id.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.protocol.debug.FleetBreakpoint
import fleet.protocol.debug.LineBreakpoint

internal object BreakpointsViewBreakpointTreeTreeItemsClosure3 : (Pair<FleetBreakpoint, DebugBreakpointEntity>) -> Comparable<*> {
  override operator fun invoke(p1: Pair<FleetBreakpoint, DebugBreakpointEntity>): Comparable<*> {
    val breakpoint = p1.first
    if (breakpoint is LineBreakpoint) {
      // Only the name is used, so files with the same name in different folders give equal keys.
      return breakpoint.file.path.name
    }
    else {
      return breakpoint.breakpointType.id
    }
  }
}
