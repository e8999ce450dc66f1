package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.widthIn
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuOrigin
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class WorkspaceTreeFileTreeViewClosure1x3x3(
  private val actionContextCollector: ActionContextCollector,
  private val treeCursorState: State<WorkspaceTreeItem?>,
  private val menuOriginState: StateCell<MenuOrigin?>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    // IN_EMPTY_SPACE is added to the collected context before the menu items are built from it.
    val actionContext = actionContextCollector
      .collectActionContext()
      .put(IN_EMPTY_SPACE, Unit)

    // Items come from the cursor item's root; with no cursor or no items the list is empty.
    // menuItems is composable, so the items are built in the composition itself rather than in a memo.
    val actions = with(withCloseablePopup) {
      val cursor = treeCursorState.value
      val menuItems = cursor?.root?.let { root -> with(root) { menuItems(cursor, actionContext) } }
      menuItems ?: emptyList()
    }

    if (actions.isNotEmpty()) {
      withCloseablePopup.Menu(
        actions,
        modifier = Modifier.widthIn(min = 220.dp),
        onDismiss = { menuOriginState.update { null } },
      )
    }
    else {
      // Resetting the origin to null hides the menu when there is nothing to show, instead of
      // opening an empty popup.
      menuOriginState.update { null }
    }
  }
}
