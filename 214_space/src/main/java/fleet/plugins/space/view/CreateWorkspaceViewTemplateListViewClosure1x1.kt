/*
 * Composable content for one template entry, drawn as two rows inside the given column scope with
 * an 8 dp spacer between them. Both the ElnoviaContext and the column scope are brought in as
 * receivers for the body. The colours come from the captured ItemCellColors.
 */
package fleet.plugins.space.view

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.ItemCellColors
import fleet.compose.theme.components.UiText
import fleet.plugins.space.TemplateEntity
import elnovia.ui.components.list.ListItemOpts

internal class CreateWorkspaceViewTemplateListViewClosure1x1(
  private val context: ElnoviaContext,
  private val opts: ListItemOpts,
  private val template: TemplateEntity,
  private val colors: ItemCellColors,
) : @Composable (ColumnScope) -> Unit {
  @Composable override fun invoke(thisColumn: ColumnScope) = with(context) {
    with(thisColumn) {
      // The first row shows a check mark that follows opts.isSelected, then the template name.
      Row(verticalAlignment = Alignment.CenterVertically) {
        CheckView(opts.isSelected)
        Spacer(Modifier.size(8.dp))
        UiText(template.name, color = colors.text)
      }
      Spacer(Modifier.size(8.dp))
      // The second row shows the repository, the branch and the IDE version, with 8 dp gaps
      // between them.
      Row(verticalAlignment = Alignment.CenterVertically) {
        UiText(template.repository, color = colors.text)
        Spacer(Modifier.size(8.dp))
        BranchView(template.branch)
        Spacer(Modifier.size(8.dp))
        // The only text drawn in secondaryText; for example, an ideVersion of 1.2 renders as
        // "Fleet: 1.2".
        UiText("Fleet: ${template.ideVersion}", color = colors.secondaryText)
      }
    }
  }
}
