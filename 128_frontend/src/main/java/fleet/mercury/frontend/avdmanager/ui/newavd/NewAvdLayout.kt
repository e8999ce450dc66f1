/*
 * Builds a two-pane layout, with a heading and a focusable list driven by listModel on the left
 * and caller-supplied content on the right. The panes split the row's width 30/70.
 */
package fleet.mercury.frontend.avdmanager.ui.newavd

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView

@Composable
fun <T> ElnoviaContext.NewAvdLayout(
  selectionHeading: String,
  listModel: ListModel<T>,
  modifier: Modifier = Modifier,
  content: @Composable ElnoviaContext.() -> Unit,
) {
  Row(
    modifier = modifier,
    horizontalArrangement = Arrangement.spacedBy(32.dp),
  ) {
    // The weights share the width left after the 32dp gap, so a 1032dp row gives this column 300dp
    // and the right box 700dp.
    Column(
      modifier = Modifier.weight(0.3f),
    ) {
      Row(
        modifier = Modifier.padding(
          horizontal = 24.dp,
          vertical = 10.dp
        ),
        horizontalArrangement = Arrangement.spacedBy(6.dp),
        verticalAlignment = Alignment.CenterVertically
      ) {
        // Weight 1f lets the heading take the full width of its row.
        UiText(modifier = Modifier.weight(1f), text = selectionHeading, color = theme[ThemeKeys.textSecondary])
      }

      listView(
        model = listModel,
        focusable = true,
      )
    }

    // Passing the box's minimum constraints on makes the content fill the whole weighted pane
    // rather than wrapping its own size.
    Box(
      modifier = Modifier.weight(0.7f),
      propagateMinConstraints = true
    ) {
      content()
    }
  }
}
