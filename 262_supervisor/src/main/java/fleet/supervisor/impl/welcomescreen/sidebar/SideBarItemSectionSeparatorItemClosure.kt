/*
 * Draws a fixed 20 dp vertical gap between sidebar sections and ignores the list item options.
 */
package fleet.supervisor.impl.welcomescreen.sidebar

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.ui.components.list.ListItemOpts

internal object SideBarItemSectionSeparatorItemClosure : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    // This enterScope is paired with the exitScope after the spacer, so the scope stays balanced.
    Runtime.enterScope(listItem, 463)
    listItem.Spacer(Modifier.height(20.dp))
    Runtime.exitScope(listItem)
  }
}
