/*
 * Change callback that reveals the created file-system entry by wrapping it as a tree item under
 * the item's parent and root.
 */
package fleet.frontend.filetree

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.frontend.filetree.fsentry.internal.FSEntry

class NewFileWorkspaceTreeItemRenameClosure3(
  private val createdEntry: FSEntry,
  private val item: NewFileWorkspaceTreeItem,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Nothing is revealed if the entry no longer exists when the change runs.
    if (createdEntry.exists()) {
      with(item.root) { change.revealEntry(FileWorkspaceTreeItemImpl(createdEntry, item.parent, item.root)) }
    }
  }
}
