/*
 * Shows a hint label in the goto panel when the switcher has no recent files to list.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import elnovia.ElnoviaContext

internal object SwitcherResultContentClosure1x1 : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(context: ElnoviaContext) {
    context.gotoPanelHintLabel("No recent files found")
  }
}
