/*
 * Wraps a flow-row content lambda as a composable taking a BoxScope, so it can be passed where box
 * content is expected. The caller picks the horizontal arrangement, while the vertical arrangement
 * is always centred.
 */
package fleet.mercury.frontend.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Lays out the banner content in a padded, vertically centred flow row.
internal class ComposePreviewBannersBannerClosure1x1(
    private val horizontalArrangement: Arrangement.Horizontal,
    private val content: @Composable FlowRowScope.() -> Unit,
) : @Composable (BoxScope) -> Unit {
  @Composable
  override fun invoke(boxScope: BoxScope) {
    // The BoxScope argument is not used. The content runs with the FlowRow's own scope as
    // receiver, so it can use FlowRowScope members.
    FlowRow(
      modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp),
      horizontalArrangement = horizontalArrangement,
      verticalArrangement = Arrangement.Center,
      content = { content(this) },
    )
  }
}
