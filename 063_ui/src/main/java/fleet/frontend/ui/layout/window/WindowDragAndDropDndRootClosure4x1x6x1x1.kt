/*
 * A composable adapter that draws a drag thumbnail. It passes the captured Drag's data map to the
 * thumbnail lambda inside the given ElnoviaContext. The data is read from that Drag on each
 * invocation.
 */
package fleet.frontend.ui.layout.window

import androidx.compose.runtime.Composable
import fleet.util.openmap.BoundedOpenMap

import elnovia.ElnoviaContext
import elnovia.ui.components.DnDRoot

internal class WindowDragAndDropDndRootClosure4x1x6x1x1(
  val thumbnail: @Composable ElnoviaContext.(BoundedOpenMap<DnDRoot, Any>) -> Unit,
  private val dndState: DnDRoot.Drag,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withModifier: ElnoviaContext) {
    thumbnail.invoke(withModifier, dndState.data)
  }
}
