/*
 * Pairs a breakpoint entity with its unwrapped breakpoint data. It returns null when the data
 * unwraps to null, so callers can drop such entities.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.protocol.debug.FleetBreakpoint

internal object BreakpointPairing: (DebugBreakpointEntity) -> Pair<DebugBreakpointEntity, FleetBreakpoint>? {
  override operator fun invoke(breakpointEntity: DebugBreakpointEntity): Pair<DebugBreakpointEntity, FleetBreakpoint>? {
    val breakpoint = breakpointEntity.debugBreakpoint.unwrap()
    return if (breakpoint != null) Pair(breakpointEntity, breakpoint) else null
  }
}
