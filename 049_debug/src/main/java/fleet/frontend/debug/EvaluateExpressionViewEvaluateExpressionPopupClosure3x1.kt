/*
 * Change-scope callback that asks the held debug variable to fetch its children, running the
 * request inside the change's shared block.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.debug.DebugVariableEntity
import fleet.common.debug.fetchChildren
import fleet.kernel.shared

internal class EvaluateExpressionViewEvaluateExpressionPopupClosure3x1(
  private val debugVariableEntity: DebugVariableEntity
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.shared {
      debugVariableEntity.fetchChildren()
    }
  }
}
