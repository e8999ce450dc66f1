package fleet.plugins.devkit.frontend

import fleet.kernel.changeAsync
import elnovia.model.ActionContext
import elnovia.model.Propagate
import kotlinx.coroutines.CoroutineScope

/**
 * Puts a test inlay at the primary caret selection of the editor in the action context; the change
 * runs asynchronously in the action's coroutine scope.
 */
internal object TestInlayActionsTestInlaysClosure2 : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {
    coroutineScope.changeAsync(TestInlayActionsTestInlaysClosure2x1(actionContext))
    return Propagate.STOP
  }
}
