/*
 * Tests whether an anchor's breakpoint, once unwrapped, is a line breakpoint; every other
 * breakpoint kind gives false.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.protocol.debug.LineBreakpoint

private object IsLineBreakpoint : (DebugBreakpointAnchorEntity) -> Boolean {
  override fun invoke(it: DebugBreakpointAnchorEntity): Boolean =
    it.debugBreakpointEntity.debugBreakpoint.unwrap() is LineBreakpoint
}
