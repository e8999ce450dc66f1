/*
 * A callable that deletes its captured editor entity inside whichever change scope it is invoked
 * with.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.document.EditorEntity

internal class DiffEditorEntityCreateDiffEditorEntityClosure2x1x1(
  private val editor: EditorEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeAsync: ChangeScope) {
    changeAsync.delete(editor)
  }
}
