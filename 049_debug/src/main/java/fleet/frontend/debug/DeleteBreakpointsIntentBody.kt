/*
 * Intent body that deletes a fixed list of breakpoints by handing them to DeleteBreakpointsShared
 * inside a shared change of the perform scope.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.frontend.actions.PerformChangeScope
import fleet.kernel.shared

internal class DeleteBreakpointsIntentBody(
  private val breakpointEntities: List<DebugBreakpointEntity>,
) : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    scope.shared(DeleteBreakpointsShared(breakpointEntities))
  }
}
