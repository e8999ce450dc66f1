package fleet.frontend.ui.layout.window

import androidx.compose.foundation.layout.RowScope

/**
 * Adapts the right buttons section to a plain row function.
 */
internal class MainToolbarToolbarWithCenteredWorkspaceClosure1x2(private val rightButtonsSection: (RowScope) -> Unit) : Function1<RowScope, Unit> {
  override fun invoke(row: RowScope) = rightButtonsSection(row)
}
