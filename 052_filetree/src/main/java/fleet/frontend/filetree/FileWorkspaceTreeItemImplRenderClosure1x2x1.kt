/*
 * Renders the tree row shown while a file deletion is in progress: a gap, a spinner, the given
 * text in italic secondary color, and a close icon with a "Cancel" tooltip. Clicking the icon
 * cancels the deletion's job if its entity still exists. Either way, it then schedules a change
 * built from the same entity.
 */
package fleet.frontend.filetree

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.takeIfExists

import fleet.compose.theme.components.ClickableIcon
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys

import elnovia.ElnoviaContext

internal class FileWorkspaceTreeItemImplRenderClosure1x2x1(
  private val colors: ItemCellColors,
  private val text: String,
  private val deletingEntity: DeletingFileInTreeEntity,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // Requires the passed RowScope to also implement ElnoviaContext; the cast throws otherwise.
    with(row as ElnoviaContext) {
      Spacer(Modifier.width(8.dp))
      Spinner(colors.secondaryText)
      UiText(
        text,
        colors.secondaryText,
        TextStyleKeys.defaultItalic,
        modifier = Modifier.padding(horizontal = 4.dp),
      )
      // Read here during composition, since the click lambda runs later, outside composition,
      // where composition locals cannot be read.
      val pluginScope = LocalPluginScope.current
      ClickableIcon(
        iconKey = IconKeys.close,
        modifier = Modifier.tooltip("Cancel"),
        color = colors.secondaryText,
      ) {
        // Stop the running deletion, then drop its entity from the tree
        deletingEntity.takeIfExists()?.job?.cancel()
        // Runs even when takeIfExists returned null and nothing was cancelled.
        pluginScope.changeAsync(FileWorkspaceTreeItemImplRenderClosure1x2x1x1x1(deletingEntity))
      }
    }
  }
}
