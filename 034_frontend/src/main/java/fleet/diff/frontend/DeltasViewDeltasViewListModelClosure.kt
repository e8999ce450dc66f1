/*
 * Turns a list of deltas into items for a list component. Each call looks up the delta at the
 * index, which must lie within deltas. It then asks the shared expanded map whether that delta is
 * expanded. The result is wrapped with a content closure that receives the renderers, the optional
 * focus cell, the plugin scope, the map and the path.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.Entity
import fleet.frontend.FeatureFlags
import fleet.kernel.plugins.PluginScope
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.list.ListItem

// Builds the list item for the delta at the given index; collapsed deltas share one height key.
internal class DeltasViewDeltasViewListModelClosure(
  val deltas : List<Delta>,
  val expandedMap: ExpandedMap,
  val entity: Entity,
  val deltaFocusedElement: StateCell<DeltasViewFocus?>?,
  val plaqueRenderer: DeltaPlaqueRenderer,
  val deltaRenderer: DeltaRenderer,
  val pluginScope: PluginScope,
) : (ReadScope, Int) -> ListItem<Delta> {
  override fun invoke(listModel: ReadScope, index: Int): ListItem<Delta> {
    val delta = deltas[index]
    val path = delta.path
    // A lone delta counts as expanded by default even with the feature flag off; for example,
    // deltas.size == 1 gives true.
    val defaultExpanded = FeatureFlags.expandGitDiffByDefault || deltas.size == 1
    val expanded = expandedMap.isExpanded(path, defaultExpanded)
    // The path is both the item's key argument and, when expanded, its height key.
    return ListItem(
      path,
      delta,
      if (expanded) path else CollapsedDeltaHeightKey,
      content = DeltasViewDeltasViewListModelClosure1x1(delta,
                                                        entity,
                                                        expanded,
                                                        deltaFocusedElement,
                                                        plaqueRenderer,
                                                        deltaRenderer,
                                                        pluginScope,
                                                        expandedMap,
                                                        path)
    )
  }
}
