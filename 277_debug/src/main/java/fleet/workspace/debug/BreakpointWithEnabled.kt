/*
 * Maps a breakpoint entity to its unwrapped breakpoint paired with that breakpoint's enabled flag.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.protocol.debug.FleetBreakpoint

internal object BreakpointWithEnabled : (DebugBreakpointEntity) -> Pair<FleetBreakpoint, Boolean>? {
  override fun invoke(it: DebugBreakpointEntity): Pair<FleetBreakpoint, Boolean>? {
    // When unwrap returns null, the whole result is null and no pair is produced.
    val breakpoint = it.debugBreakpoint.unwrap() ?: return null
    return breakpoint to breakpoint.enabled
  }
}
