/*
 * Adapts DeleteEditorSharedLayout to a plain ChangeScope change through shared, so
 * SharedLayoutPresenceCollector can pass it to change.
 */
package fleet.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.kernel.shared

internal class DeleteSharedLayoutChange(private val editorSharedLayout: EditorSharedLayoutEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.shared(DeleteEditorSharedLayout(editorSharedLayout))
  }
}
