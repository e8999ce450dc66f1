/*
 * Composable row body that walks the list in order and emits one icon or text per entry, each with
 * its own tooltip, so list order sets left-to-right order in the row.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.Icon
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.theme

// Row content showing the icons and texts contributed by the cell extenders
internal class FileWorkspaceTreeItemImplRightContentClosure(
  private val rightContentDataList: List<RightContentData>,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    with(rowScope) {
      rightContentDataList.forEach { rightContentData ->
        when (rightContentData) {
          is RightContentData.Icon -> {
            Icon(iconKey = rightContentData.iconKey,
                 colorOverrides = rightContentData.colorKey?.let {
                   // When a color key is present, it replaces the icon's "icon" color with the
                   // theme color; without one, the icon keeps its own colors.
                   mapOf("icon" to theme[it])
                 }, modifier = Modifier.tooltip(rightContentData.tooltip))
          }

          is RightContentData.Text -> {
            // only the first entry gets a gap from the cell name
            val paddingStart = if (rightContentDataList.first() == rightContentData) 8.dp else 0.dp
            // For [Icon, Text] the text gets 0 dp of start padding, while for [Text, Icon] it gets
            // 8 dp, because only the first list entry is padded.
            UiText(text = rightContentData.value,
                   color = theme[rightContentData.colorKey],
                   modifier = Modifier
                     .padding(start = paddingStart)
                     .tooltip(rightContentData.tooltip))
          }
        }
      }
    }
  }
}
