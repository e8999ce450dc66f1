/*
 * Change callback that opens the file template chooser for the stored editor within the given
 * change.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.template.openFileTemplateChooser

class NewFileWorkspaceTreeItemRenameClosure2(private val editor: EditorEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Nothing opens if the editor entity is gone by the time the change runs.
    if (editor.exists()) {
      change.openFileTemplateChooser(editor)
    }
  }
}
