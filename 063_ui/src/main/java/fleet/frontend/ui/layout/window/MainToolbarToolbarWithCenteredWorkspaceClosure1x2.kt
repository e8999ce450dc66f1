/*
 * Wraps the right buttons section as a RowScope composable; invoking it only calls the captured
 * section with the same row.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope

internal class MainToolbarToolbarWithCenteredWorkspaceClosure1x2(private val rightButtonsSection: @Composable (RowScope) -> Unit) : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) = rightButtonsSection(row)
}
