/*
 * Runs a perform block through withSmartModeCheck, so it executes only while smart mode is running
 * and otherwise shows an unavailable dialog.
 */
package fleet.plugins.smartMode.frontend

import elnovia.model.PerformScope
import elnovia.model.PresenterScope

internal class SmartModeActionSmartModeDynamicNestedPresenterScopeCallbackClosure1x1x1(private val presenterScope: PresenterScope, private val block: PerformScope.() -> Unit) : Function1<PerformScope, Unit> {
  override fun invoke(performScope: PerformScope) {
    // The presenter scope's name labels the dialog as "<name> is not available".
    performScope.withSmartModeCheck(presenterScope.name, block)
  }
}
