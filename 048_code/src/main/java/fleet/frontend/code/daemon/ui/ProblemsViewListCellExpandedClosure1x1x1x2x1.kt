/*
 * Draws a transparent "N" with a start padding of 32dp and a top padding of 6dp. It fills the
 * space of one padded text line but shows nothing, matching the padding of the "Loading…" text.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import elnovia.ElnoviaContext

internal object ProblemsViewListCellExpandedClosure1x1x1x2x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(delayed: ElnoviaContext) {
    delayed.UiText(
        text = "N",
        color = Color.Transparent,
        modifier = Modifier.padding(start = 32.dp, top = 6.dp),
    )
  }
}
