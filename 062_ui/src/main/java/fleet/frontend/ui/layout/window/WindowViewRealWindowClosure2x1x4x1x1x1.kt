/*
 * Renders the header entity of the captured window layout at the Header render location.
 */
package fleet.frontend.ui.layout.window

import fleet.frontend.layout.FleetWindowLayoutEntity
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.renderEntity
import elnovia.ElnoviaContext

internal class WindowViewRealWindowClosure2x1x4x1x1x1(private val windowLayoutEntity: FleetWindowLayoutEntity) : (ElnoviaContext) -> Unit {
  override fun invoke(context: ElnoviaContext) {
    // The header is read from the layout on each call, not stored when the instance is built.
    context.renderEntity(windowLayoutEntity.header, RenderLocation.Header)
  }
}
