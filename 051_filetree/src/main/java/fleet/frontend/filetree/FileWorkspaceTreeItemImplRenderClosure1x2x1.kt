/*
 * Draws the trailing part of a tree row for a file that is being deleted. It shows a gap, a
 * spinner, the given text in italics and a close icon with a "Cancel" tooltip. All of these use
 * the secondary text colour from the supplied colors.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ClickableIcon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.icons.IconKeys
import fleet.frontend.localPluginScope

internal class FileWorkspaceTreeItemImplRenderClosure1x2x1(
  private val colors: ItemCellColors,
  private val text: String,
  private val deletingEntity: DeletingFileInTreeEntity,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(rowScope: RowScope) {
    // An 8 dp gap separates this content from whatever the row places before it.
    Spacer(Modifier.width(8.dp))

    Spinner(color = colors.secondaryText)

    UiText(text = text, color = colors.secondaryText, style = TextStyleKeys.defaultItalic, modifier = Modifier.padding(horizontal = 4.dp))

    // The plugin scope is read here because a composition local can only be read during
    // composition. It is captured, together with the deleting entity, in the object passed as the
    // icon's click handler.
    val pluginScope = localPluginScope.current
    ClickableIcon(iconKey = IconKeys.close,
                  modifier = Modifier.tooltip("Cancel"),
                  color = colors.secondaryText,
                  onClick = FileWorkspaceTreeItemImplRenderClosure1x2x1x1(deletingEntity, pluginScope))
  }

}
