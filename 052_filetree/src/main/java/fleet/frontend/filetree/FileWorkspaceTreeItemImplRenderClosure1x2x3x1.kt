package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.api.IOError
import fleet.compose.theme.components.ClickableIcon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

/**
 * Row content for a folder whose listing failed: the error's message and a button that clears the
 * failed result, so the folder is fetched again.
 */
internal class FileWorkspaceTreeItemImplRenderClosure1x2x3x1(
  private val colors: ItemCellColors,
  private val error: IOError,
  private val entry: FSEntry,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    with(row as ElnoviaContext) {
      Spacer(Modifier.width(8.dp))
      UiText(
        error.message,
        colors.secondaryText,
        TextStyleKeys.defaultItalic,
        modifier = Modifier.padding(horizontal = 4.dp),
      )
      val pluginScope = LocalPluginScope.current
      ClickableIcon(
        iconKey = IconKeys.reload,
        modifier = Modifier.tooltip("Retry"),
        color = colors.secondaryText,
        onClick = FileWorkspaceTreeItemImplRenderClosure1x2x3x1x1(pluginScope, entry),
      )
    }
  }
}
