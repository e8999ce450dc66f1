/*
 * Lays out one popup row for a progress: its content takes the remaining width, and a "Show
 * Details" link follows only when a build progress output id is given.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.api.BackendProgress
import fleet.api.BuildProgressId
import elnovia.ui.withModifier
import elnovia.ui.text.Link

internal class WindowHeaderProgressesPopupClosure1x1x1x1x1x1x3(
  private val progress: BackendProgress,
  private val progressOutputId: BuildProgressId?,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      withModifier(Modifier.weight(1f), WindowHeaderProgressesPopupClosure1x1x1x1x1x1x3x1(progress))
      // A null id leaves the link out; the click handler gets only the id, not the progress.
      progressOutputId?.let { id ->
        Link(text = "Show Details", onClick = WindowHeaderProgressesPopupClosure1x1x1x1x1x1x3x2x1(id))
      }
    }
  }
}
