package fleet.frontend.ui.places.searchView

import androidx.compose.runtime.Composable
import fleet.common.places.PlaceEntity
import fleet.frontend.editor.SearchMode
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.ui.components.tree.TreeItemOpts

/**
 * The actions shown on the row of [place] in the results of [view]: in replace mode, the row under the cursor or
 * the mouse offers to replace its match (or the matches of all selected places).
 */
@Composable
internal fun ElnoviaContext.InlineItemActions(pluginScope: PluginScope, view: SearchViewEntity, place: PlaceEntity, opts: TreeItemOpts) {
  if (view.mode == SearchMode.REPLACE && (opts.isCursor || opts.isHovered)) {
    SearchViewInlineItemActionsClosure1x2(view, place, pluginScope).invoke(this)
  }
}
