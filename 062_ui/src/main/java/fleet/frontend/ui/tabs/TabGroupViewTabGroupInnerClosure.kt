package fleet.frontend.ui.tabs

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import fleet.common.user.UserEntity
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.components.Thickness
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.ui.icons.userColor
import elnovia.ElnoviaContext

/**
 * Content of a tab group's box: the group itself, then a border in the followed user's color laid
 * over it.
 */
internal class TabGroupViewTabGroupInnerClosure(
  private val tabGroup: TabGroupEntity,
  private val focusBinding: FocusBinding<TabGroupViewFocus>,
  private val followed: UserEntity?,
) : (BoxScope) -> Unit {
  override fun invoke(boxScope: BoxScope) {
    // The box scope handed in is also the Elnovia context, so the cast always holds for this caller.
    val context: ElnoviaContext = boxScope as ElnoviaContext
    // Each child is wrapped in its own numbered scope so its state stays keyed to the same slot
    // across recompositions; the numbers must stay distinct.
    elnovia.impl.Runtime.enterScope(context, 2182)
    tabGroupView(
      context,
      tabGroup,
      Modifier.focusBinding(focusBinding),
    )
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 2183)
    // The color is computed in its own scope even when followed is null.
    val color: Color = userColor(context, followed)
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 2184)
    // border in the followed user's color drawn over the whole tab group
    Box(
      context,
      with(boxScope) { Modifier.matchParentSize() }.border(Thickness.thick, color),
    )
    elnovia.impl.Runtime.exitScope(context)
  }
}
