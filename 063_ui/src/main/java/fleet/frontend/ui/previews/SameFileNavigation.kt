package fleet.frontend.ui.previews

import fleet.frontend.navigation.Navigation
import kotlinx.coroutines.CoroutineScope

// The file is already shown, so there is nothing to navigate to.
internal object SameFileNavigation : Navigation {
  /**
   * Does nothing.
   */
  override suspend fun CoroutineScope.navigate() {}
}
