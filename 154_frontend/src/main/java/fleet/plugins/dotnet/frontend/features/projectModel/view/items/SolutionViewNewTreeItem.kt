/*
 * Acts as the placeholder tree entry for a file or folder that is still being named, and its node
 * lives only until the inline rename is committed or cancelled. Cancelling deletes the node;
 * committing runs rename, which first checks that the tree and the undo API are present, and then
 * runs afterRename. afterRename works on the parent node: it asks the tree to expand the parent if
 * the parent's children were never synced. For a file, it then opens the new address in an editor
 * and offers the template chooser when templates apply.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import androidx.compose.runtime.Composable
import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.parent
import fleet.api.resolveChild
import fleet.api.workspace.document.UndoApi
import fleet.common.document.documentFileEntity
import fleet.common.undo.service
import fleet.compose.theme.components.MenuItem
import fleet.frontend.actions.tabGroup
import fleet.frontend.actions.windowEntity
import fleet.frontend.editor.editorLayouts
import fleet.frontend.fsd.fileIcon
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.template.fileTemplates
import fleet.frontend.template.openFileTemplateChooser
import fleet.frontend.util.ValidationError
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.saga
import fleet.kernel.withEntities
import fleet.plugins.dotnet.common.api.ProjectModelTreeDelta
import fleet.plugins.dotnet.common.entities.ChildrenState
import fleet.plugins.dotnet.common.entities.ProjectModelNodeEntity
import fleet.plugins.dotnet.common.entities.ProjectModelTreeEntity
import fleet.plugins.dotnet.frontend.DotnetPlugin
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionView
import fleet.plugins.dotnet.frontend.features.projectModel.view.SolutionViewIcons
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ThemeKey

internal open class SolutionViewNewTreeItem(node: ProjectModelNodeEntity, view: SolutionView, parent: SolutionViewTreeItem?, val isFolder: Boolean, address: FileAddress) :
  SolutionViewCommonTreeItemWithRename(node, view, parent, address), SolutionViewTreeItemWithLocation {
  override val name: String = ""
  /**
   * Abandoning the rename removes the placeholder node, whatever the name or broken flag. The
   * deletion is queued through changeAsync in the plugin scope rather than done inline.
   */
  override fun cancelRename(context: ActionContext, newName: String?, broken: Boolean) {
    findPluginScope(DotnetPlugin).changeAsync {
      delete(node)
    }
  }

  @Composable
  override fun ReadScope.contextMenuItems(actionContext: ActionContext): List<MenuItem> = emptyList()

  @Composable
  override fun ElnoviaContext.contextActions(): List<Action> = emptyList()

  /**
   * A folder placeholder is always expandable, and a file uses the base class rule.
   */
  override val isExpandable: Boolean get() = isFolder || super.isExpandable

  override suspend fun afterRename(newName: String, context: ActionContext) {
    (node.tree ?: return).let { tree ->
      val node = node.parent ?: return
      // This is the sibling of the placeholder's address named newName, e.g. dir/Foo.cs.
      // requireNotNull throws if the address has no parent.
      val newFileAddress = requireNotNull(address.parent()).resolveChild(newName)
      findPluginScope(DotnetPlugin).saga(tree, node) {
        // Only a parent whose children are NotSynced gets a RequestExpand for its key, passing
        // false as the second argument.
        if (node.childrenSyncState == ChildrenState.NotSynced) {
          tree.updates.send(ProjectModelTreeDelta.RequestExpand(listOf(node.id.nodeKey), false))
        }
        if (isFolder) return@saga
        val windowEntity = context.windowEntity
        val openOpts = ShowOpts(activate = true, tabGroup = context.tabGroup, window = windowEntity)
        // The file opens at offset 0 and is activated in the tab group and window of the
        // triggering action.
        val entity = navigate(newFileAddress, 0L, options = openOpts)
        val layout = entity?.editorLayouts()?.firstOrNull() ?: return@saga
        val editor = layout.editor ?: return@saga
        val language = newFileAddress.languageByFileName()
        // It stops when no template matches the language, which is null if the file name maps to
        // none, together with the document's file address.
        if (fileTemplates(language?.languageId, editor.document.documentFileEntity?.fileAddress).isEmpty()) return@saga
        change {
          // The editor may have closed during the suspending calls above, so its existence is
          // checked again inside the change before the chooser opens.
          if (editor.exists()) {
            openFileTemplateChooser(editor)
          }
        }
      }
    }
  }

  override fun calculateIcon(newName: String): ThemeKey<String>? = when {
    isFolder -> SolutionViewIcons.projectFolder
    else -> fileIcon(newName, null)
  }


  /**
   * A missing tree or a missing undo API comes back as a ValidationError rather than an exception.
   * Otherwise the result comes from withEntities on the tree.
   */
  override suspend fun rename(newName: String, context: ActionContext): ValidationError? {
    val item = this
    val tree = node.tree ?: return ValidationError("Could not locate project model service")
    val undoService = service(UndoApi)?.api
    val undoSession = undoService ?: return ValidationError("Could not locate undo api")
    return withEntities(tree, SolutionViewNewTreeItemRenameClosure2(item, tree, newName, this, undoSession))
  }
}
