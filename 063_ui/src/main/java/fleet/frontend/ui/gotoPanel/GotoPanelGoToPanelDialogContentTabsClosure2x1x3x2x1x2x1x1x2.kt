/*
 * Gives a tab an empty composable body, so it draws nothing.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object GotoPanelGoToPanelDialogContentTabsClosure2x1x3x2x1x2x1x1x2 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(tab: ElnoviaContext) {
  }
}
