/*
 * Runs the navigator's navigate extension in the given scope, or returns null when the navigator
 * is null.
 */
package fleet.frontend.navigation

import kotlinx.coroutines.CoroutineScope

internal class NavigationNavigateInExistingViewClosure2x1(
  private val navigator: Navigation?,
) : suspend (CoroutineScope) -> Unit? {
  override suspend fun invoke(scope: CoroutineScope): Unit? =
    navigator?.run { scope.navigate() }
}
