/*
 * Clears the requested navigation command by setting the held state to null when invoked.
 */
package fleet.reporting.fahrplan.ui

import androidx.compose.runtime.MutableState

internal class FahrplanViewScopeViewClosure1x2x3x1x1x1x1x1(
  private val requestedNavigationCommand: MutableState<NavigationCommand?>,
) : () -> Unit {
  override fun invoke() {
    requestedNavigationCommand.value = null
  }
}
