/*
 * Requests the captured variable's children when run in a shared change scope; the scope argument
 * itself is never used.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.fetchChildren
import fleet.kernel.SharedChangeScope

internal class DebugVariablesViewPrepareBeforeExpandTreeClosure1x1(
  private val debugVariable: DebugVariableEntity,
) : (SharedChangeScope) -> Unit {
  override fun invoke(scope: SharedChangeScope) {
    debugVariable.fetchChildren()
  }
}
