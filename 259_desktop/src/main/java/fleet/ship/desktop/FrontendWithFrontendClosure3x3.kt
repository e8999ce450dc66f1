/*
 * Suspending callback that registers the default theme each time it is invoked.
 */
package fleet.ship.desktop

import fleet.frontend.theme.registerDefaultTheme
import kotlinx.coroutines.CoroutineScope

internal class FrontendWithFrontendClosure3x3 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    registerDefaultTheme()
  }
}
