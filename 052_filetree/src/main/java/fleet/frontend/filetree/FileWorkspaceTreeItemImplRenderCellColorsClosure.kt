package fleet.frontend.filetree

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.ItemOpts
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

/**
 * The colors of a files tree row: those of a list item, with the text dimmed for a folder that could
 * not be read, else in [customColorKey] (the VCS status or attribute color) when there is one.
 */
internal class FileWorkspaceTreeItemImplRenderCellColorsClosure(
  private val couldNotAccess: Boolean,
  private val customColorKey: ThemeKey<Color>?,
) : @Composable (ElnoviaContext, ItemOpts) -> ItemCellColors {
  @Composable override fun invoke(context: ElnoviaContext, opts: ItemOpts): ItemCellColors {
    val colors = context.itemCellColors(opts)
    val theme = getTheme()
    return when {
      couldNotAccess -> colors.copy(text = theme[ThemeKeys.textDisabled])
      // The cursor of a focused tree keeps the text color of its highlight.
      customColorKey != null && !(opts.isCursor && opts.isFocused) -> colors.copy(text = theme[customColorKey])
      else -> colors
    }
  }
}
