/*
 * Lays out one row: a weighted slot holding the progress content, followed by a spinner.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.Modifier
import fleet.api.BackendProgress
import fleet.compose.theme.components.Colors
import fleet.compose.theme.components.Spinner
import elnovia.ui.withModifier

internal class ProgressIndicatorRowContent(
    private val progresses: List<BackendProgress>,
    private val progress: BackendProgress,
    private val colors: Colors,
) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    row.withModifier(
      with(row) { Modifier.weight(1f, false) },
      WindowHeaderHeaderProgressIndicatorClosure1x1x1x2x1x1(progresses, progress, colors),
    )
    row.Spinner()
  }
}
