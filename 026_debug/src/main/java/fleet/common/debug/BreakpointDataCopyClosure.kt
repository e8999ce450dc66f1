package fleet.common.debug

import fleet.protocol.debug.FleetBreakpoint

// Default transform used by BreakpointData copying: returns the breakpoint unchanged.
internal object BreakpointDataCopyClosure : (FleetBreakpoint) -> FleetBreakpoint {
  /**
   * Identity: copying with this transform keeps the breakpoint as is.
   */
  override fun invoke(breakpoint: FleetBreakpoint): FleetBreakpoint = breakpoint
}
