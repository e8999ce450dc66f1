/*
 * Wraps one navigation step as a suspending function. It builds show options that focus the
 * target, open a tab and sit adjacent in the context's target tab group inside the last focused
 * window. It then applies a change built from the optional saga and runs a scope block with the
 * parameters and options.
 */
package fleet.plugins.misc.frontend.navigation

import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.NavigationParameters
import fleet.kernel.change
import kotlinx.coroutines.coroutineScope
import elnovia.model.ActionContext

internal class NavigationActionsNavigationActionsClosure2x1(
    private val actionContext: ActionContext,
    private val cancellableSaga: CancellableEditorSagaEntity?,
    private val parameters: List<NavigationParameters>
) : suspend () -> Unit {
    override suspend fun invoke() {
        val showOpts = ShowOpts(
            makeFocused = true,
            ensureTabOpened = true,
            targetTabGroup = actionContext[FleetDataKeys.targetTabGroupEntity],
            adjacent = true,
            targetWindow = lastFocusedWindow()
        )

        change(NavigationActionsNavigationActionsClosure2x1x1(cancellableSaga))

        // coroutineScope suspends until the block and every coroutine it launches finish, so
        // invoke returns only after all that work completes or one part fails.
        coroutineScope(NavigationActionsNavigationActionsClosure2x1x2(parameters, showOpts))
    }
}
