package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import elnovia.ElnoviaContext

/**
 * Renders the Fleet logo followed by the application's main menu in a row.
 */
internal object WindowHeaderMenuAndLogoClosure : @Composable (RowScope) -> Unit {
  /**
   * Order matters: the logo is emitted before the menu within the row.
   */
  @Composable
  override fun invoke(row: RowScope) {
    with(row as ElnoviaContext) {
      fleetLogo()
      applicationMenu()
    }
  }
}
