package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity

/** Enables or disables the breakpoint of this entity (in a change); one already in that state is left as it is. */
internal fun DebugBreakpointEntity.setEnabled(enabled: Boolean) {
  debugBreakpoint.setEnabled(enabled)?.let { debugBreakpoint = it }
}
