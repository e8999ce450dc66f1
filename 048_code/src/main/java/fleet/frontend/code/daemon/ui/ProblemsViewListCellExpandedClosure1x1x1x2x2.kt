/*
 * Draws a padded "Loading…" label in the given text color, dimmed with applyAlpha(0.5f). It uses
 * the same 32dp start and 6dp top padding as the transparent placeholder, so either one fills the
 * same place in the row.
 */
package fleet.frontend.code.daemon.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.graphics.applyAlpha
import elnovia.ElnoviaContext

internal class ProblemsViewListCellExpandedClosure1x1x1x2x2(
  private val textColor: Color,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(delayed: ElnoviaContext) {
    delayed.UiText(
        text = "Loading…",
        color = textColor.applyAlpha(0.5f),
        modifier = Modifier.padding(start = 32.dp, top = 6.dp),
    )
  }
}
