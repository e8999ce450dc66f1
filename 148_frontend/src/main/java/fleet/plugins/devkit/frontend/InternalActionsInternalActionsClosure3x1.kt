/*
 * Change body that always throws a Throwable, which handlers catching only Exception do not
 * intercept.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.PerformChangeScope

internal object InternalActionsInternalActionsClosure3x1 : (PerformChangeScope) -> Unit {
    override fun invoke(performChangeScope: PerformChangeScope) {
        throw Throwable("This is exception message")
    }
}
