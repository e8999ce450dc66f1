/*
 * A change closure that deletes every given breakpoint anchor inside one shared change. An empty
 * list changes nothing.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.kernel.shared

internal class DebugActionsToggleDebugBreakpointActionClosure1x1x1x1x1(private val existingBreakpoints: List<DebugBreakpointAnchorEntity>) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    shared(scope) {
      existingBreakpoints.forEach { breakpoint ->
        delete(breakpoint)
      }
    }
  }
}
