/*
 * Handles submitted path-filter popup text inside a saga. Blank text selects every path, and text
 * naming an existing file under the repository becomes a user path filter. Otherwise the error
 * state is set and nothing else happens. A chosen filter is applied to the commit list in a change
 * block, and then the popup is closed.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.exists
import fleet.api.resolveChild
import fleet.common.FsService
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal class GitHistoryTabViewPathFilterPopupTextInputModelClosure(
  private val pluginScope: PluginScope,
  private val repositoryFileAddress: FileAddress,
  private val fsService: FsService,
  private val errorState: StateCell<Boolean>,
  private val list: GitCommitListEntity,
  private val filtersState: FiltersState,
  private val recentPaths: List<GitPathFilter>,
  private val recentPathsState: StateCell<List<GitPathFilter>>,
) : (HandlerScope, String) -> Unit {
  override fun invoke(textInputModel: HandlerScope, text: String) {
    pluginScope.saga {
      // Resolved before the blank check, but only the existence branch reads the result.
      val path = repositoryFileAddress.resolveChild(text)
      // A path that does not exist flags the input as erroneous and leaves the popup open
      val pathfilter: GitPathFilter? = when {
        text.isBlank() -> GitPathFilter.All
        fsService.exists(path.path) -> GitPathFilter.UserPath(path)
        else -> {
          errorState.update { true }
          null
        }
      }
      // Null only when the error branch ran, so the filters stay untouched.
      pathfilter?.let {
        change {
          applyFilters(
            list,
            filtersState,
            GitHistoryTabViewPathFilterPopupTextInputModelClosure1x1x1x1x1(recentPaths, pathfilter, recentPathsState, this, list),
          )
        }
        // Runs after the change block, so the filter is applied before the popup closes.
        performAction(textInputModel.actionContext, CommonTrigger.ClosePopup)
      }
    }
  }
}
