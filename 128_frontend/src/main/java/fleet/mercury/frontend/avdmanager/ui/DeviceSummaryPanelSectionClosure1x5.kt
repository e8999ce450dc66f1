/*
 * Draws a key/value pair inside the context's default list cell as a full-width, vertically
 * centered row. The row's options are passed to the cell and also used to build its
 * DeviceSummaryPanelSectionClosure1x5x1 argument. The split key and value build the row's content.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

// Renders one key/value row of a device summary section.
internal object DeviceSummaryPanelSectionClosure1x5 : @Composable (ElnoviaContext, Pair<String, String>, ListItemOpts) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext, pair: Pair<String, String>, opts: ListItemOpts) {
    // The first element becomes key and the second becomes value.
    val (key, value) = pair
    // The same opts instance both configures the cell and builds its closure argument.
    context.defaultListCell(opts, DeviceSummaryPanelSectionClosure1x5x1(opts)) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
        content = DeviceSummaryPanelSectionClosure1x5x2x1(key, value)
      )
    }
  }
}
