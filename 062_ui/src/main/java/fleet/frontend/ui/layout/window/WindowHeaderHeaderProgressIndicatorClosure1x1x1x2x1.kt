/*
 * Lays out one row of the header progress indicator, with a content closure built from the list,
 * the featured progress and the colors, followed by a Spinner.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.api.BackendProgress
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Spinner
import elnovia.ui.withModifier

internal class WindowHeaderHeaderProgressIndicatorClosure1x1x1x2x1(
  private val progresses: List<BackendProgress>,
  private val progress: BackendProgress,
  private val colors: Colors,
) : @Composable (RowScope) -> Unit {
  @Composable
  override fun invoke(row: RowScope) {
    with(row) {
      // A weight of 1 with fill = false lets the content shrink to leave room for the spinner, but
      // not stretch past its own width.
      withModifier(Modifier.weight(1f, fill = false),
                   WindowHeaderHeaderProgressIndicatorClosure1x1x1x2x1x1(progresses, progress, colors))
      Spinner()
    }
  }
}
