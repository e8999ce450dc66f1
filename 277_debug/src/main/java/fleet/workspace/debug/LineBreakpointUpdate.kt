/*
 * Builds a change that moves an anchored line breakpoint to a new line, keeping its other fields
 * through copy.
 */
package fleet.workspace.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.debug.wrap
import fleet.kernel.shared
import fleet.protocol.debug.LineBreakpoint

private class LineBreakpointUpdate(
  private val anchor: DebugBreakpointAnchorEntity,
  private val line: Int,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Moves the anchored line breakpoint to the given line in shared state
    change.shared {
      // This cast throws if the anchor holds a non-line breakpoint, so callers must pass only
      // line-breakpoint anchors.
      val breakpoint = anchor.debugBreakpointEntity.debugBreakpoint.unwrap() as LineBreakpoint
      // The copy is wrapped again and replaces the stored breakpoint value on the entity.
      anchor.debugBreakpointEntity[DebugBreakpointEntity.debugBreakpointAttr] = breakpoint.copy(line = line).wrap()
    }
  }
}
