package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Menu
import fleet.compose.theme.components.MenuItem
import elnovia.ElnoviaContext
import elnovia.StateCell

/**
 * Reading the cell inside invoke means the menu re-renders whenever its items change; a chosen entry that closes the
 * menu empties the cell, which hides the popup.
 */
internal class WindowHeaderApplicationMenuClosure2x1(private val contextMenu: StateCell<List<MenuItem>>) :
  @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    with(context) {
      Menu(read(contextMenu), onDismiss = { contextMenu.update { emptyList() } })
    }
  }
}
