/*
 * Draws the body of a tab group. If the group has an active tab it hands off to tabGroupInner.
 * Otherwise it draws a clickable empty placeholder whose content depends on the window panel the
 * group sits in. In the main panel that is an editor empty state, a shortcuts table or a bare
 * focus target. Other panels get an icon, a title, a hint and a new-tab dropdown. A drag that
 * started in this same group hides the placeholder content. The constructor captures the values
 * that each invoke call reads.
 */
package fleet.frontend.ui.tabs

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.foundation.placeholderFocusTarget
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.windowPanel
import fleet.frontend.ui.layout.EditorEmptyState
import fleet.frontend.ui.layout.emptyTabsPlaceholder
import fleet.frontend.ui.layout.shortcutsTable
import fleet.frontend.ui.layout.window.DndTabParentEntityKey

import elnovia.ElnoviaContext
import elnovia.memo
import elnovia.ui.components.DragAndDropTransferState
import elnovia.ui.components.LocalDragAndDropTransferState
import elnovia.ui.components.clickable
import elnovia.ui.withModifier

internal class TabGroupViewTabGroupClosure1x2(
  private val tabGroup: TabGroupEntity,
  private val window: FleetWindowLayoutEntity,
  private val hasSplitSibling: Boolean,
  private val focusRequester: FocusRequester,
) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    with(context) {
      // A non-null active tab means the group has content, so no placeholder is drawn.
      if (tabGroup.active != null) {
        tabGroupInner(tabGroup)
      }
      else {
        val pluginScope = LocalPluginScope.current
        // The whole empty area is clickable, and its handler receives the plugin scope, the group
        // and the window.
        clickable(TabGroupViewTabGroupClosure1x2x1(pluginScope, tabGroup, window)) {
          val tabGroupPanel = tabGroup.windowPanel()
          // group the dragged tab comes from, while a tab is being dragged
          val currentDragParent = memo {
            (read(LocalDragAndDropTransferState.current) as? DragAndDropTransferState.Dragging)
              ?.data
              ?.get(DndTabParentEntityKey)
          }
          if (tabGroupPanel == WindowPanel.Main) {
            emptyTabsPlaceholder(tabGroup, TabGroupViewTabGroupClosure1x2x2x1, hasSplitSibling) {
              when {
                // The rich empty state needs all three conditions: the group is a direct child of
                // the window's main panel, that panel does not have exactly two splits, and this
                // group is not the source of a current drag. With two splits, or while dragging
                // out of this group, the else branch applies.
                tabGroup.parent == window.mainPanel && window.mainPanel.splits.size != 2 && currentDragParent != tabGroup -> {
                  // This layout key picks between the editor empty state and the plain shortcuts
                  // table.
                  if (IslandsLayoutKeys.editorEmptyState.current) {
                    EditorEmptyState(tabGroup)
                  }
                  else {
                    shortcutsTable()
                  }
                }

                else -> {
                  // In the fallback case only an empty focus target tied to focusRequester is
                  // placed, so focus can still land on the group.
                  withModifier(Modifier.placeholderFocusTarget(TabGroupViewTabGroupClosure1x2x2x2x1(focusRequester)),
                               TabGroupViewTabGroupClosure1x2x2x2x2)
                }
              }
            }
          }
          else {
            emptyTabsPlaceholder(tabGroup, TabGroupViewTabGroupClosure1x2x2x3, hasSplitSibling) {
              // While a tab is being dragged out of this group, the panel placeholder stays empty.
              if (currentDragParent != tabGroup) {
                Row {
                  // the bottom panel shows its icon beside the text, the others above it
                  if (tabGroupPanel == WindowPanel.Bottom) {
                    // A panel without an icon also skips the spacer that follows it.
                    tabGroupPanel.icon()?.let {
                      Icon(it, DpSize(24.dp, 24.dp))
                      Spacer(Modifier.width(20.dp))
                    }
                  }
                  Column {
                    if (tabGroupPanel != WindowPanel.Bottom) {
                      tabGroupPanel.icon()?.let {
                        Icon(it, DpSize(24.dp, 24.dp))
                        Spacer(Modifier.height(20.dp))
                      }
                    }
                    // A null title skips both the header text and its 4 dp gap.
                    tabGroupPanel.title()?.let {
                      UiText(text = it, fontStyle = TextStyleKeys.header3, paragraphStyle = ElnoviaParagraphStyle.left)
                      Spacer(Modifier.height(4.dp))
                    }
                    UiText(text = "Open new tool or drag-n-drop it from other panels",
                           color = theme[ThemeKeys.textDimmed],
                           paragraphStyle = ElnoviaParagraphStyle.left)
                    Spacer(Modifier.height(12.dp))
                    newTabDropdownButton(tabGroup)
                  }
                }
              }
            }
          }
        }
      }
    }
  }
}
