/*
 * Per-item renderer for the places tree. For each item it draws InlineItemActions for the given
 * place, using the captured plugin scope and view, bracketed by enterScope/exitScope on the
 * supplied context. The tree path is not used, and the item options are forwarded unchanged.
 */
package fleet.frontend.ui.places.searchView

import fleet.common.places.PlaceEntity
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts

internal class SearchViewSearchViewClosure2x5(
  private val pluginScope: PluginScope,
  private val view: SearchViewEntity
) : (ElnoviaContext, PlaceEntity, TreePath, TreeItemOpts) -> Unit {
  override fun invoke(placesTreeWithHeader: ElnoviaContext, place: PlaceEntity, treePath: TreePath, opts: TreeItemOpts) {
    elnovia.impl.Runtime.enterScope(placesTreeWithHeader, 1917)
    placesTreeWithHeader.InlineItemActions(pluginScope, view, place, opts)
    elnovia.impl.Runtime.exitScope(placesTreeWithHeader)
  }
}
