package fleet.supervisor.impl.welcomescreen.sidebar

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal object SideBarItemCollaborationHeaderItemClosure : @Composable (ElnoviaContext, ListItemOpts) -> Unit {
  @Composable override fun invoke(listItem: ElnoviaContext, opts: ListItemOpts) {
    listItem.SideBarSectionHeaderView("Collaboration")
  }
}
