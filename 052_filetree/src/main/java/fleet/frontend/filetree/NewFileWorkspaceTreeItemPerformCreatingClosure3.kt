/*
 * Change callback that deletes the item's entity within the database change it is given.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope

class NewFileWorkspaceTreeItemPerformCreatingClosure3(private val item: NewFileWorkspaceTreeItem) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(item.entity)
  }
}
