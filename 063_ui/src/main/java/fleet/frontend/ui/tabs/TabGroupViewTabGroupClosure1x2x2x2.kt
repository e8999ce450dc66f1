/*
 * Composable content for an empty tab group that shows one of three things: an empty-state view, a
 * shortcuts table, or a bare focusable placeholder. The choice depends on where the group sits in
 * the window, how many splits the main panel has, and whether the group is being dragged. The
 * focus requester is used only by the placeholder.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester

import fleet.compose.foundation.placeholderFocusTarget
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.layout.EditorEmptyState
import fleet.frontend.ui.layout.shortcutsTable

import elnovia.ElnoviaContext
import elnovia.ui.withModifier

internal class TabGroupViewTabGroupClosure1x2x2x2(
  private val tabGroup: TabGroupEntity,
  private val window: WindowEntity,
  private val currentDragParent: LayoutEntity?,
  private val focusRequester: FocusRequester,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    // Visible content appears only when the group is a direct child of the main panel, the panel
    // does not have exactly two splits, and the group is not the current drag parent; any other
    // case takes the placeholder branch.
    if (tabGroup.parent == window.mainPanel && window.mainPanel.splits.size != 2 && currentDragParent != tabGroup) {
      // When the editorEmptyState layout key is true, EditorEmptyState is shown for this group;
      // otherwise the context's shortcuts table is shown.
      if (IslandsLayoutKeys.editorEmptyState.current) {
        fleet.frontend.ui.layout.EditorEmptyState(tabGroup)
      }
      else {
        context.shortcutsTable()
      }
    }
    else {
      // keep the empty placeholder focusable
      context.withModifier(Modifier.placeholderFocusTarget { focusRequester }) {
      }
    }
  }
}
