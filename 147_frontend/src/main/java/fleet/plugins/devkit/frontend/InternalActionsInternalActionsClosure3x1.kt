/*
 * Change-scope callback that throws a plain Throwable with a fixed message on every call.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.actions.PerformChangeScope

internal object InternalActionsInternalActionsClosure3x1 : (PerformChangeScope) -> Unit {
  override fun invoke(scope: PerformChangeScope) {
    throw Throwable("This is exception message")
  }
}
