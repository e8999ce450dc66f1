/*
 * Turns an editor mutation into a change-scope callback that applies f to dbEditor without a
 * command, and only while the entity still exists.
 */
package fleet.frontend.ui.editor

import andel.editor.MutableEditor
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.frontend.editor.mutateNoCommand

internal class EditorEntityViewEditorModelMutateClosure1x1(private val dbEditor: EditorEntity, private val f: (MutableEditor) -> Unit) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // If the entity is gone, the change does nothing instead of mutating it.
    if(dbEditor.exists()) {
      dbEditor.mutateNoCommand(change, f)
    }
  }
}
