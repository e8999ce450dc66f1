package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.RowScope

/**
 * Adapts the left buttons section to a plain row function.
 */
internal class MainToolbarToolbarWithCenteredWorkspaceClosure1x1(private val leftButtonsSection: (RowScope) -> Unit) : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) = leftButtonsSection(row)
}
