/*
 * Suspending callback that launches one coroutine per navigation parameter in the given scope,
 * each using the same show options; it returns once all are launched, not once they finish.
 */
package fleet.plugins.misc.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.navigate

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class NavigationActionsNavigationActionsClosure2x1x2(
  private val parameters: List<NavigationParameters>,
  private val showOpts: ShowOpts
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    parameters.forEach {
      scope.launch {
        navigate(it, showOpts = showOpts)
      }
    }
  }
}
