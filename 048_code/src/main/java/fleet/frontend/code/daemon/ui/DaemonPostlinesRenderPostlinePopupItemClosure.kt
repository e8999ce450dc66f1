package fleet.frontend.code.daemon.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ItemCellColors

/**
 * Icon slot of a postline popup entry: the entries show no icon of their own, so the slot keeps the icon's width and
 * their text stays aligned with the rows of other lists.
 */
internal object DaemonPostlinesRenderPostlinePopupItemClosure : @Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(row: RowScope, colors: ItemCellColors) {
    Spacer(Modifier.width(20.dp))
  }
}
