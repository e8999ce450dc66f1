/*
 * Renders a tab's header, with its display state taken from the live hover flag and the
 * always-show-close-button setting, and marks the tab as a preview when it is the group's preview.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import elnovia.ElnoviaContext

internal class TabGroupViewRenderTabItemClosure2x4x1x2x2(
  private val tab: TabEntity,
  private val alwaysShowCloseButton: Boolean,
  private val tabGroup: TabGroupEntity,
  private val isHovered: State<Boolean>
) : (ElnoviaContext) -> Unit {
  override operator fun invoke(context: ElnoviaContext) {
    // Reading the State here ties this render to hover changes.
    val hovered by isHovered
    val state = tab.state(hovered, false, alwaysShowCloseButton)
    // A null preview never equals the non-null tab, so the tab then counts as not a preview.
    val isPreview = tabGroup.preview == tab
    context.renderTabEntityHeader(tab, state, isPreview)
  }
}
