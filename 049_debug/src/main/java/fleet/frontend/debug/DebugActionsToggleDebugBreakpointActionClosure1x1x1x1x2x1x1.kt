/*
 * A shared change closure that creates one breakpoint anchor entity. The entity links a document,
 * its breakpoint and a shared offset anchor.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.common.debug.DebugBreakpointEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.common.document.SharedAnchor
import fleet.kernel.SharedChangeScope

internal class DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x2x1x1(private val document: DocumentEntity,
                           private val breakpoint: DebugBreakpointEntity,
                           private val offsetAnchor: SharedAnchor
): (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope.new(DebugBreakpointAnchorEntity) {
      it.set(DebugBreakpointAnchorEntity.documentAttr, document)
      // The retainer is built in the same shared scope as the new entity.
      it.set(DebugBreakpointAnchorEntity.documentRetainerAttr, scope.DocumentRetainer(document))
      it.set(DebugBreakpointAnchorEntity.debugBreakpointEntityAttr, breakpoint)
      // The breakpoint-settings action compares this anchor's line to find breakpoints on a line.
      it.set(DebugBreakpointAnchorEntity.offsetAnchorAttr, offsetAnchor)
    }
  }
}
