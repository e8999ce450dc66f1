/*
 * Change callback that removes one captured editor entity, and nothing else, from the database
 * when invoked with a change scope.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.document.EditorEntity
import fleet.common.document.maybeShared

// Deletes the left editor if it still exists.
internal class DiffInterlineCreateDiffInterlineClosure1x1(private val leftEditor: EditorEntity) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // This check means a repeat call, or a call after the editor was removed elsewhere, does
    // nothing.
    if (leftEditor.exists()) {
      // The delete runs inside maybeShared, keyed by the editor's document.
      changeScope.maybeShared(leftEditor.document) {
        delete(leftEditor)
      }
    }
  }
}
