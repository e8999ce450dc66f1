/*
 * Shows a Fahrplan node's name in a row, in semibold, followed by a tooltip anchor labelled "Copy
 * Name" that FahrplanViewNodeDetailClosure1x1x1 builds for the same node.
 */
package fleet.reporting.fahrplan.ui

import elnovia.ElnoviaContext
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.withTooltip
import fleet.compose.theme.keys.TextStyleKeys

internal class FahrplanViewNodeDetailClosure1x1(private val node: Fahrplan.Node) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // Making the row the receiver is what gives access to Modifier.weight, which only RowScope
    // provides.
    with(row) {
      // weight(1f) gives the name the width left after the anchor; the anchor step then casts row
      // to ElnoviaContext, so the row must also be one or the cast throws.
      UiText(
        text = node.name,
        style = TextStyleKeys.defaultSemiBold,
        modifier = Modifier.weight(1f),
      )
      (row as ElnoviaContext).withTooltip(
        text = "Copy Name",
        anchorBuilder = FahrplanViewNodeDetailClosure1x1x1(node),
      )
    }
  }
}
