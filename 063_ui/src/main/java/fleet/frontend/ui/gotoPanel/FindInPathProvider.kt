package fleet.frontend.ui.gotoPanel

import fleet.kernel.plugins.PluginScope
import elnovia.StateCell
import elnovia.lensNoRemember
import elnovia.model.components.TextInputData

/**
 * The text search of the goto panel: its options, and the path, mask and replacement inputs kept in the search state
 * of [parameters]. [requestId] counts the searches asked for, so a replace can ask for a fresh search.
 */
class FindInPathProvider(
  val pluginScope: PluginScope,
  val query: String,
  val options: List<GotoProviderSearchOption>,
  val requestId: StateCell<Long>,
  val parameters: StateCell<TextSearchState>,
) {
  val queryPath: StateCell<TextInputData> =
    parameters.lensNoRemember(FindInPathProviderQueryPathClosure) { state, path -> state.copy(path = path) }

  val queryMask: StateCell<TextInputData> =
    parameters.lensNoRemember(FindInPathProviderQueryMaskClosure) { state, mask -> state.copy(mask = mask) }

  val replacement: StateCell<TextInputData> =
    parameters.lensNoRemember(FindInPathProviderReplacementClosure, FindInPathProviderReplacementClosure2)

  companion object {
    /** The id of the text search that opens with the replace option on. */
    val replaceFactoryID: GotoProviderFactory.ID = GotoProviderFactory.ID("replace-in-path")
  }
}
