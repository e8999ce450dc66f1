/*
 * Change-scope callback that deletes the given DeletingFileInTreeEntity from the database when
 * invoked.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope

internal class FileWorkspaceTreeItemImplRenderClosure1x2x1x1x1(
  private val deletingEntity: DeletingFileInTreeEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    changeScope.delete(deletingEntity)
  }
}
