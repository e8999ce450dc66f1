/*
 * Composable closure that renders the context's panel and tool buttons, using only the context it
 * receives.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import kotlin.Unit
import elnovia.ElnoviaContext

internal object WindowHeaderHeaderLayoutPanelButtonsClosure : @Composable (ElnoviaContext) -> Unit {

  @Composable

  override fun invoke(p1: ElnoviaContext) {
    p1.panelAndToolButtons()
  }
}
