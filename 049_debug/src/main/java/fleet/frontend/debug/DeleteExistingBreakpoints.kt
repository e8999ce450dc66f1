/*
 * Removes each given breakpoint anchor entity in a shared change, with one delete per list
 * element; an empty list changes nothing.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointAnchorEntity
import fleet.kernel.SharedChangeScope

internal class DeleteExistingBreakpoints(
  private val existingBreakpoints: List<DebugBreakpointAnchorEntity>
) : (SharedChangeScope) -> Unit {
  override fun invoke(changeScope: SharedChangeScope) {
    for (existingBreakpoint in existingBreakpoints) {
      changeScope.delete(existingBreakpoint)
    }
  }
}
