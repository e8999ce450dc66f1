package fleet.frontend.navigation

import kotlinx.coroutines.CoroutineScope

/** What a view does to show a location it was asked to navigate to. */
fun interface Navigation {
  suspend fun CoroutineScope.navigate()
}
