/*
 * Composable content of a tab item that renders the tab header from the tab's state and whether it
 * is the group's preview tab.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext

internal class TabGroupViewRenderTabItemClosure2x4x1x2x2(
  private val tab: TabEntity,
  private val alwaysShowCloseButton: Boolean,
  private val tabGroup: TabGroupEntity,
  private val isHovered: State<Boolean>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(cxWithModifier: ElnoviaContext) {
    with(cxWithModifier) {
      // Hover is read from State during composition, so hover changes recompose the header; the
      // second flag passed to state is false here.
      renderTabEntityHeader(
        tab,
        tab.state(isHovered.value, false, alwaysShowCloseButton),
        tabGroup.preview == tab,
      )
    }
  }
}
