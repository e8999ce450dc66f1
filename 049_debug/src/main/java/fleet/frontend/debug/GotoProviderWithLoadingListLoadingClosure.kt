/*
 * Builds the composable for a list's loading row: a row padded horizontally by the goto panel
 * padding, fixed at 12 dp tall, with its children centred vertically and supplied by
 * GotoProviderWithLoadingListLoadingClosure1x1.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.frontend.ui.gotoPanel.gotoPanelPadding
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts

internal val GotoProviderWithLoadingListLoadingClosure: @Composable ElnoviaContext.(ListItemOpts) -> Unit = {
  Row(Modifier.padding(horizontal = gotoPanelPadding).height(12.dp), verticalAlignment = Alignment.CenterVertically,
      content = GotoProviderWithLoadingListLoadingClosure1x1)
}
