/*
 * Pointer handler that performs the navigation action using the handler scope's action context and
 * ignores the pointer change itself.
 */
package fleet.frontend.run.impl.test.view

import androidx.compose.ui.input.pointer.PointerInputChange
import fleet.frontend.navigation.NavigationActionId
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object TestTreeViewToTreeItemClosure3x2x4x1 : (HandlerScope, PointerInputChange) -> Unit {
    override fun invoke(scope: HandlerScope, change: PointerInputChange) {
        val actionContext = scope.actionContext
        performAction(actionContext, NavigationActionId.Navigate.id)
    }
}
