/*
 * Change-scope function that deletes the optional saga and then creates a window, returning that
 * window.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.CancellableEditorSagaEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow

internal class NavigationActionsNavigationActionsWindowClosure3x1(
    private val cancellableSaga: CancellableEditorSagaEntity?
) : (ChangeScope) -> WindowEntity {
    override fun invoke(changeScope: ChangeScope): WindowEntity = with(changeScope) {
        // A null saga skips the delete, but a window is still created.
        cancellableSaga?.let { delete(it) }
        createWindow()
    }
}
