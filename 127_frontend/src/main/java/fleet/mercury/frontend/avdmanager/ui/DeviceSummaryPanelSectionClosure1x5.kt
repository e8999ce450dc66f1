/*
 * Renders one key/value entry of a device summary section as a list cell, styled from the given
 * item options. A full-width row splits its space evenly between the key text and a nested row
 * that pushes the value to the right edge at reduced opacity.
 */
package fleet.mercury.frontend.avdmanager.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import fleet.compose.theme.getTheme
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.itemCellColors
import fleet.compose.theme.keys.ThemeKeys
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.components.list.defaultListCell

// List item of a section: the key on the left, the dimmed value aligned to the right.
internal object DeviceSummaryPanelSectionClosure1x5 : (ElnoviaContext, Pair<String, String>, ListItemOpts) -> Unit {
  override fun invoke(listScope: ElnoviaContext, pair: Pair<String, String>, opts: ListItemOpts) {
    val (key, value) = pair
    listScope.defaultListCell(opts, { itemCellColors(opts) }) {
      Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
      ) {
        UiText(
          text = key,
          color = getTheme()[ThemeKeys.listItemTextDefault],
          modifier = Modifier.weight(1f),
        )
        // Key and value row both get weight 1f, so each takes half the width, and Arrangement.End
        // right-aligns the value within its half.
        Row(
          modifier = Modifier.weight(1f),
          horizontalArrangement = Arrangement.End,
        ) {
          // Alpha 0.7f dims the value while it keeps the key's theme color.
          UiText(
            text = value,
            color = getTheme()[ThemeKeys.listItemTextDefault],
            modifier = Modifier.alpha(0.7f),
          )
        }
      }
    }
  }
}
