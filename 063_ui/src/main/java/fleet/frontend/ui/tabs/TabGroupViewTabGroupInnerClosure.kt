/*
 * Draws a tab group whose focus is tied to a focus binding, and frames the whole group in the
 * color of the user being followed.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.ui.Modifier
import fleet.common.user.UserEntity
import fleet.compose.foundation.FocusBinding
import fleet.compose.foundation.focusBinding
import fleet.compose.theme.components.Thickness
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.ui.icons.userColor

internal class TabGroupViewTabGroupInnerClosure(
  private val tabGroup: TabGroupEntity,
  private val focusBinding: FocusBinding<TabGroupViewFocus>,
  private val followed: UserEntity,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(scope: BoxScope) {
    with(scope) {
      (scope as ElnoviaContext).tabGroupView(tabGroup, Modifier.focusBinding(focusBinding))
      val color = (scope as ElnoviaContext).userColor(followed)
      // Border in the followed user's color over the whole group
      Box(Modifier.matchParentSize().border(Thickness.thick, color))
    }
  }
}
