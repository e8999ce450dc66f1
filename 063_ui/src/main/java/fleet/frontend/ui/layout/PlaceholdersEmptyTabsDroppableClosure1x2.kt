/*
 * Drop-data handler that ignores its map, so invoking it has no effect.
 */
package fleet.frontend.ui.layout

import fleet.util.openmap.BoundedOpenMap
import elnovia.ui.components.DnDRoot

internal object PlaceholdersEmptyTabsDroppableClosure1x2 : (BoundedOpenMap<DnDRoot, Any>) -> Unit {
  override fun invoke(it: BoundedOpenMap<DnDRoot, Any>) {}
}
