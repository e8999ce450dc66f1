/*
 * Supplies one shared, stateless callback of the DnD-data type whose body does nothing, so calling
 * it changes no state.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DnDRoot

internal object AdvancedTreeRenderSolutionViewItemClosure1x2x4x4 : (BoundedOpenMap<DnDRoot, Any>) -> Unit {
  // intentionally ignores the data
  override fun invoke(p: BoundedOpenMap<DnDRoot, Any>) {}
}
