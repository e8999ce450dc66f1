/*
 * Wraps one navigation as a suspend function of a coroutine scope. Invoking it calls navigate with
 * the stored parameters and show options and leaves the scope unused.
 */
package fleet.plugins.misc.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.navigate

import kotlinx.coroutines.CoroutineScope

internal class NavigationActionsNavigationActionsClosure1x1x1x2x1x1(private val navigationParameters: NavigationParameters, private val showOpts: ShowOpts) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    navigate(navigationParameters, showOpts)
  }
}
