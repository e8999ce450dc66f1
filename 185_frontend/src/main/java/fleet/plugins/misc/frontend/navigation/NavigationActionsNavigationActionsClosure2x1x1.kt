/*
 * Change callback that deletes the cancellable saga when one exists; with a null saga it does
 * nothing and returns null.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.editor.CancellableEditorSagaEntity

internal class NavigationActionsNavigationActionsClosure2x1x1(
  private val cancellableSaga: CancellableEditorSagaEntity?
) : (ChangeScope) -> Unit? {
  override fun invoke(changeScope: ChangeScope): Unit? =
    cancellableSaga?.let { changeScope.delete(cancellableSaga) }
}
