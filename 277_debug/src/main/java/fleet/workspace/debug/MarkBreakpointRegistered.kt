/*
 * Sets one breakpoint entity's registered attribute to true inside a shared change scope;
 * RegisterBreakpointChange passes it to scope.shared.
 */
package fleet.workspace.debug

import fleet.common.debug.DebugBreakpointEntity
import fleet.kernel.SharedChangeScope

internal class MarkBreakpointRegistered(private val breakpointEntity: DebugBreakpointEntity) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    scope[breakpointEntity, DebugBreakpointEntity.registeredAttr] = true
  }
}
