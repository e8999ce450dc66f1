/*
 * Change-scope function that shows a "No navigation target" notification in the given editor.
 */
package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity
import fleet.frontend.editor.getMultiCaret
import fleet.frontend.editor.components.showEditorNotification

internal class NavigationActionsShowNavigationErrorNotificationClosure2x1(
    private val editorEntity: EditorEntity
) : (ChangeScope) -> Unit {
    override fun invoke(changeScope: ChangeScope) {
        // The notice is anchored at the primary caret's offset, so other carets play no part.
        // lifeTime is passed as null.
        changeScope.showEditorNotification(
            editor = editorEntity,
            offset = editorEntity.getMultiCaret().primaryCaret.offset,
            lifeTime = null,
            text = "No navigation target",
        )
    }
}
