/*
 * Composable that wraps placeholder content in an alignment chosen by where the tab group sits:
 * the main-panel alignment when the group is in the Main window panel, and the default alignment
 * otherwise.
 */
package fleet.frontend.ui.layout

import androidx.compose.runtime.Composable
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import elnovia.ElnoviaContext

internal class PlaceholdersEmptyTabsPlaceholderClosure2x1x2(
  val tabGroup: TabGroupEntity,
  val content: @Composable ElnoviaContext.() -> Unit,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(scope: ElnoviaContext) {
    if (tabGroup.isInPanel(WindowPanel.Main)) {
      scope.mainPlaceholderAlignment(content = content)
    }
    else {
      scope.defaultPlaceholderAlignment(content = content)
    }
  }
}
