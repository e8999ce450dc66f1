/*
 * Deletes the given cancellable editor saga entity inside a change scope, and does nothing and
 * returns null when no saga was registered.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.editor.CancellableEditorSagaEntity

internal class NavigationActionsNavigationActionsClosure1x1x1x1(private val cancellableSaga: CancellableEditorSagaEntity?) : (ChangeScope) -> Unit? {
  override fun invoke(scope: ChangeScope): Unit? {
    return cancellableSaga?.let {
      scope.delete(it)
    }
  }
}
