/*
 * Draws the navigation bar popup's content for menuType: a context menu of file tree actions, or a
 * tree of files. Both are preferredWidth wide and at most maxHeight tall. Any other type draws
 * nothing. The action context is collected from the popup's collector on each composition, and
 * every menu section uses it.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.autoFocus
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import fleet.compose.theme.defaultPopupModifier
import fleet.frontend.filetree.WorkspaceTreeActions
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.ui.editor.EditorStatusBarData
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.treeView
import elnovia.ui.withModifier

internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1x3(
  private val popupActionContextCollector: ActionContextCollector,
  private val menuType: NavigationBarPopupType,
  private val entry: FSEntry?,
  private val preferredWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val requestEditorFocus: (ClosureContext) -> Unit
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ncc: ElnoviaContext) {
    with(ncc) {
      val actionContext = popupActionContextCollector.collectActionContext()

      when (menuType) {
        // Four sections are joined with separators: new items, open items for the entry,
        // modification items with false as the first argument, and copy/paste items. The open
        // section is empty when the entry is null or the call returns null. Its separators are
        // still added, so two separators can appear next to each other.
        NavigationBarPopupType.ContextMenu -> Menu(menuItems = WorkspaceTreeActions.newContextMenuItems(actionContext) + MenuItem.Separator + (if (entry != null) WorkspaceTreeActions.openContextMenuItems(entry, actionContext) ?: emptyList() else emptyList()) + MenuItem.Separator + WorkspaceTreeActions.modificationContextMenuItems(
          false,
          actionContext) + MenuItem.Separator + WorkspaceTreeActions.copyPasteContextMenuItems(actionContext),
                                                   modifier = Modifier.width(preferredWidth).heightIn(max = maxHeight))

        // The tree also gets the default popup modifier, which the menu does not.
        NavigationBarPopupType.Tree -> withModifier(Modifier.width(preferredWidth).heightIn(max = maxHeight)
          .then(defaultPopupModifier)) {
          // The tree is built from the entry's parent, with the entry and the current editor
          // passed along.
          val parent = entry?.parent
          val editor = data.value.editor
          // Nothing is drawn when the entry or its parent is null, or when the status bar data has
          // no editor.
          if (parent != null && editor != null) {
            val treeModel = filesTreeModel(parent, entry, editor, requestEditorFocus)
            // autoFocus takes focus into the tree when it appears.
            treeView(
              model = treeModel,
              modifier = Modifier.autoFocus(),
            )
          }
        }

        else -> {}
      }
    }
  }
}
