/*
 * Creates a transparent focus node under the given parent, tagged with the captured debug name and
 * location, with null as its last argument.
 */
package fleet.compose.foundation.culling.layout

import elnovia.ui.core.FocusNode

internal class CullingLayoutCullingLayoutTransparentFocusNodeClosure1x1(
  private val debugName: String,
  private val debugLocation: Any,
): (FocusNode) -> FocusNode.Transparent {
  override fun invoke(parent: FocusNode): FocusNode.Transparent {
    return FocusNode.Transparent(parent, debugName, debugLocation, null)
  }
}
