/*
 * Action handler that stores MenuOrigin.Automatic in the shared menu-origin cell and then stops
 * further propagation.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.compose.theme.components.MenuOrigin
import kotlinx.coroutines.CoroutineScope
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate

internal class AdvancedTreeRenderSolutionViewItemClosure1x1x1(val menuOriginState: StateCell<MenuOrigin?>) : (CoroutineScope, ActionContext) -> Propagate {
  override fun invoke(coroutineScope: CoroutineScope, actionContext: ActionContext): Propagate {

    // A non-null value here makes the null check in AdvancedTreeRenderSolutionViewItemClosure1x2x1
    // return true.
    menuOriginState.update { MenuOrigin.Automatic }

    return Propagate.STOP
  }
}
