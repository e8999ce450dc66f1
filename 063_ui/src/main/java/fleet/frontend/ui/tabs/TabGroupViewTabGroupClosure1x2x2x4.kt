/*
 * Composable empty-state content for a tool panel's tab group. It shows an optional icon and
 * title, a dimmed hint telling the user to open or drag in a tool, and a button that opens a new
 * tab. Nothing at all is drawn while this group is the current drag parent. Where the icon goes
 * depends only on whether the panel is Bottom.
 */
package fleet.frontend.ui.tabs

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp

import fleet.compose.theme.getTheme
import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.frontend.layout.LayoutEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowPanel

import elnovia.ElnoviaContext

internal class TabGroupViewTabGroupClosure1x2x2x4(
  private val currentDragParent: LayoutEntity?,
  private val tabGroup: TabGroupEntity,
  private val panel: WindowPanel,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    if (currentDragParent != tabGroup) {
      context.Row {
        // the bottom panel shows its icon beside the text, the others above it
        if (panel == WindowPanel.Bottom) {
          // icon returns null for panels that have none; in that case both the icon and its 20 dp
          // spacer are skipped.
          icon(panel)?.let {
            Icon(it, DpSize(24.dp, 24.dp))
            Spacer(Modifier.width(20.dp))
          }
        }
        Column {
          // This is the inverse of the Bottom check in the Row, so for any panel at most one icon
          // placement runs.
          if (panel != WindowPanel.Bottom) {
            icon(panel)?.let {
              Icon(it, DpSize(24.dp, 24.dp))
              Spacer(Modifier.height(20.dp))
            }
          }

          // A null title likewise removes both the header3 heading and the 4 dp gap below it.
          title(panel)?.let {
            UiText(it, style = TextStyleKeys.header3, paragraphStyle = ElnoviaParagraphStyle.Left)
            Spacer(Modifier.height(4.dp))
          }

          UiText("Open new tool or drag-n-drop it from other panels", getTheme()[ThemeKeys.textDimmed],
                 paragraphStyle = ElnoviaParagraphStyle.Left)
          Spacer(Modifier.height(12.dp))

          // The dropdown is tied to this tab group, so a tool chosen here opens into this same
          // group.
          context.newTabDropdownButton(tabGroup)
        }
      }
    }
  }
}
