package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.frontend.LocalPluginScope
import fleet.frontend.following.followedUser
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext

/** The tab group with an active tab: header or content focus is kept on the active tab, and a followed user's color frames it. */
@Composable
fun ElnoviaContext.tabGroupInner(tabGroup: TabGroupEntity) {
  val pluginScope = getCurrent(LocalPluginScope)
  val focusBinding = remember(tabGroup) {
    FocusBinding(
      TabGroupViewTabGroupInnerFocusBindingClosure1x1(tabGroup),
      TabGroupViewTabGroupInnerFocusBindingClosure1x2(pluginScope, tabGroup),
    )
  }
  val followed = followedUser()
  if (followed != null) {
    Box(content = { TabGroupViewTabGroupInnerClosure(tabGroup, focusBinding, followed)(this) })
  }
  else {
    tabGroupView(tabGroup, Modifier.focusBinding(focusBinding))
  }
}
