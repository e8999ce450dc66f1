/*
 * Draws a loading placeholder: an 8 dp gap, a spinner and the fixed italic label "Loading…", all
 * in the secondary text colour of the colors given at construction.
 */
package fleet.frontend.filetree

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.Spinner
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys

import elnovia.ElnoviaContext

internal class FileWorkspaceTreeItemImplRenderClosure1x2x2x1(
  private val colors: ItemCellColors
) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    Spacer(Modifier.width(8.dp))

    Spinner(color = colors.secondaryText)

    // Unlike the deleting-file row, this label is fixed rather than supplied by the caller.
    UiText(text = "Loading…", color = colors.secondaryText, style = TextStyleKeys.defaultItalic, modifier = Modifier.padding(horizontal = 4.dp))
  }
}
