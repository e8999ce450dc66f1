/*
 * Renders the body of one attachment cell in the popup list. Inside the cell's row scope it opens
 * a Row with 4 dp gaps, and AttachmentPopupRowContent fills it with the icon, the matched text and
 * the gray text, using the colors the cell passes in.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.unit.dp
import fleet.ai.frontend.AiAttachment
import fleet.compose.theme.components.ItemCellColors
import elnovia.ElnoviaContext

internal class AttachmentPopupCellContent(
  private val item: AiAttachment,
  private val prefixText: String,
) : @Composable (RowScope, ItemCellColors) -> Unit {
  @Composable override fun invoke(defaultListCell: RowScope, colors: ItemCellColors) {
    (defaultListCell as ElnoviaContext).Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
      AttachmentPopupRowContent(item, colors, prefixText).invoke(this)
    }
  }
}
