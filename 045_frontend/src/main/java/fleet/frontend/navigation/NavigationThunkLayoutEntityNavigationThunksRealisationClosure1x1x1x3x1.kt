/*
 * Suspends the calling coroutine for 1000 milliseconds through delay, then returns without doing
 * anything else.
 */
package fleet.frontend.navigation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class NavigationThunkLayoutEntityNavigationThunksRealisationClosure1x1x1x3x1 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    delay(1000)
  }
}
