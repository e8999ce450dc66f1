/*
 * Change callback that clears the item's committing-name attribute by setting it to null.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists

class NewFileWorkspaceTreeItemPerformCreatingClosure4(private val item: NewFileWorkspaceTreeItem) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The write is skipped when the entity no longer exists in the database.
    if (item.entity.exists()) {
      change[item.entity, NewFileInTreeEntity.committingNameAttr] = null
    }
  }
}
