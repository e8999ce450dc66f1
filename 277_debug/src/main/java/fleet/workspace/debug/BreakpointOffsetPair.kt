/*
 * Maps a breakpoint anchor to a pair of the document offset its anchor currently resolves to and
 * the anchor itself.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.document.getOffset

private object BreakpointOffsetPair : (DebugBreakpointAnchorEntity) -> Pair<Long, DebugBreakpointAnchorEntity> {
  override fun invoke(it: DebugBreakpointAnchorEntity): Pair<Long, DebugBreakpointAnchorEntity> =
    it.offsetAnchor.getOffset() to it
}
