package fleet.frontend.debug

import fleet.frontend.navigation.Navigation
import kotlinx.coroutines.CoroutineScope

// The console has no location to navigate to, so navigation does nothing.
internal object RegisterDebugConsoleNavigation : Navigation {
  /**
   * Completes immediately without suspending or touching the scope.
   */
  override suspend fun CoroutineScope.navigate() {}
}
