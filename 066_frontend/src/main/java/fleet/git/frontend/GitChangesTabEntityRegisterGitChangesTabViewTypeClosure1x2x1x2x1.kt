package fleet.git.frontend

import fleet.frontend.navigation.Navigation

import kotlinx.coroutines.CoroutineScope

/**
 * Opening the tab needs no further navigation, so navigate does nothing.
 */
internal object GitChangesTabEntityRegisterGitChangesTabViewTypeClosure1x2x1x2x1 : Navigation {
  // Nothing to navigate to inside the tab.
  override suspend fun CoroutineScope.navigate() {
  }

}
