/*
 * Lays out a two-pane screen: a left column with a secondary-colored heading above a focusable
 * list built from the given model, and a right pane showing caller-supplied content. It extends
 * ElnoviaContext so the text, theme and list calls inside resolve against it.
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

import fleet.compose.theme.theme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.ThemeKeys

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView

@Composable
fun <T> (ElnoviaContext).NewAvdLayout(
  selectionHeading: String,
  listModel: ListModel<T>,
  modifier: Modifier = Modifier,
  content: ElnoviaContext.() -> Unit,
) {
  // Weights 0.3 and 0.7 split the width left after the 32dp gap, so for 1032dp the list gets 300dp
  // and the content 700dp.
  Row(modifier, horizontalArrangement = Arrangement.spacedBy(32.dp)) {
    Column(modifier = Modifier.weight(0.3f)) {
      Row(
        modifier = Modifier.padding(horizontal = 24.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(6.dp),
      ) {
        UiText(text = selectionHeading, modifier = Modifier.weight(1f), color = theme[ThemeKeys.textSecondary])
      }
      listView(listModel = listModel, focusable = true)
    }
    // The content lambda is wrapped in NewAvdLayoutNewAvdLayoutClosure1x2 to serve as the box's
    // content, and propagateMinConstraints hands the box's minimum size on to it.
    Box(
      modifier = Modifier.weight(0.7f),
      propagateMinConstraints = true,
      content = NewAvdLayoutNewAvdLayoutClosure1x2(content)
    )
  }
}
