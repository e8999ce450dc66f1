/*
 * Marks a breakpoint entity as no longer registered, writing the flag in a shared change.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.change
import fleet.kernel.shared

private suspend fun unregisterBreakpoint(breakpointEntity: DebugBreakpointEntity) = change {
  shared {
    set(breakpointEntity, DebugBreakpointEntity.registeredAttr, false)
  }
}
