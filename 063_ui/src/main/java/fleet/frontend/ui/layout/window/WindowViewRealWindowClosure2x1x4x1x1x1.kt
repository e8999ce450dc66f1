/*
 * Composable content that renders the captured window entity's header.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.header
import fleet.frontend.renderEntity
import elnovia.ElnoviaContext

internal class WindowViewRealWindowClosure2x1x4x1x1x1(private val windowEntity: WindowEntity) : @Composable (ElnoviaContext) -> Unit {
  @Composable
  override fun invoke(withModifier: ElnoviaContext) {
    // The header is drawn through renderEntity on the ElnoviaContext that the caller passes in.
    withModifier.renderEntity(windowEntity.header)
  }
}
