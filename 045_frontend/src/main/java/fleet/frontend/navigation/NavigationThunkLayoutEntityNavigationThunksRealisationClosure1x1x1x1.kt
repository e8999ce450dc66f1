/*
 * Deletes the given navigation thunk entity from the database through the supplied change scope.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope

internal class NavigationThunkLayoutEntityNavigationThunksRealisationClosure1x1x1x1(private val thunk: NavigationThunkLayoutEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(thunk)
  }
}
