package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.delete
import com.jetbrains.rhizomedb.exists
import fleet.api.ProtocolPath
import fleet.api.child
import fleet.frontend.filetree.fsentry.internal.childByName
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.frontend.fsd.TooltipData
import fleet.frontend.util.ValidationError
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import elnovia.ElnoviaContext
import kotlinx.coroutines.coroutineScope
import elnovia.model.ActionContext
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.model.components.TreePath

/**
 * The row where the name of a file (or, with [directory], a folder) about to be made in
 * [entity]'s parent folder is typed; the tree edits it like a row being renamed, and renaming it
 * makes the file and opens it.
 */
class NewFileWorkspaceTreeItem(
  val entity: NewFileInTreeEntity,
  val directory: Boolean,
  override val parent: WorkspaceTreeItem?,
  override val root: WorkspaceTreeRoot,
) : WorkspaceTreeItem {
  override val key: Any = NewFileKey(entity.eid)
  override val name: String get() = entity.takeIf { it.exists() }?.committingName ?: ""
  override val tooltip: (() -> TooltipData?)? get() = null
  override val expandable: Boolean get() = false
  override val writable: Boolean get() = true
  override val allowCreateChild: Boolean get() = false
  override val children: List<WorkspaceTreeItem> get() = emptyList()

  override fun expand(context: ActionContext) {}
  override fun confirm(context: ActionContext) {}
  override suspend fun select(context: ActionContext) {}

  /** Makes the file or folder; the row goes away once it is made, and a file opens in an editor. */
  override suspend fun rename(newName: String): ValidationError? {
    validateName(newName)?.let { return it }
    val folder = entity.parent ?: return ValidationError("The folder no longer exists")
    // A name of several parts ("a/b/c.txt") makes the folders on the way, as the first commit's validateNewFile allows.
    val address = folder.fileAddress().child(ProtocolPath.toComponents(newName))
    change { entity[NewFileInTreeEntity.committingNameAttr] = newName }
    // Made in the undoable commands of the first commit's closures ("Create File", "Create Directory").
    val error = coroutineScope {
      if (directory) NewFileWorkspaceTreeItemRenameCreateDirectoryErrorClosure(address)(this)
      else NewFileWorkspaceTreeItemRenameCreateNewFileErrorClosure(address)(this)
    }
    if (error != null) {
      change { if (entity.exists()) entity[NewFileInTreeEntity.committingNameAttr] = null }
      return error
    }
    change { if (entity.exists()) entity.delete() }
    // A new file opens in an editor.
    if (!directory) navigate(address, showOpts = ShowOpts(window = lastFocusedWindow()))
    return null
  }

  /** Leaving the row drops it, unless a typed name is to be committed (through [rename]). */
  override fun cancelRename(newName: String?, performRename: Boolean) {
    if (performRename && !newName.isNullOrBlank()) return
    findPluginScope(FilesTreePlugin).changeAsync { if (entity.exists()) entity.delete() }
  }

  override fun validateName(newName: String): ValidationError? = when {
    newName.isBlank() -> ValidationError("Enter a name")
    newName == "." || newName == ".." -> ValidationError("$newName is not a valid name")
    entity.parent?.childByName(newName) != null -> ValidationError("$newName already exists")
    else -> null
  }

  @Composable
  override fun ElnoviaContext.render(treePath: TreePath, treeItemOpts: TreeItemOpts) {
  }

  private data class NewFileKey(val eid: Int)
}
