/*
 * Searches project roots for the goto panel and shows the matches as a focusable list. search
 * turns the query text into a flow built by queryAsFlow from a closure that holds this provider.
 * resultContent takes each result, keeps roots that have data and match the query, and sorts them
 * by the matcher. It then hands them to a list model whose actions closure receives this provider.
 * Subclasses supply createData and confirmData.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.Composable
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.kernel.queryAsFlow
import kotlinx.coroutines.flow.Flow
import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary

abstract class GotoProjectRootProvider<T : Any> : GotoProvider<GotoProjectResult<T>> {
  /**
   * Always true, in line with search returning a flow rather than a single list.
   */
  override val reactive: Boolean
    get() = true

  abstract fun createData(root: SharedProjectRootStatusEntity): T?

  abstract fun confirmData(data: GotoProjectData<T>, actionContext: ActionContext)

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int
  ): Flow<GotoProjectResult<T>> {
    // Only the query text and this provider go into the closure; options and limit are not passed
    // on.
    return queryAsFlow(GotoProjectRootProviderSearchClosure2(queryText, this))
  }

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoProjectResult<T>,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit
  ) {
    boundary {
      val queryText = result.queryText
      val queryMatcher = GotoMatcher(queryText)
      // Roots with null data are always dropped; an empty query keeps every other root, else the
      // matcher must match the root's path segments joined by joinToString.
      val data = result.roots
        .filter { (root, data) -> data != null && (queryText.isEmpty() || queryMatcher.matches(root.root.fileAddress.path.joinToString())) }
        .sortedWith(GotoProjectRootProviderResultContentInvokeInlinedSortedByDescendingClosure1x1(queryMatcher))
        .takeIf { it.isNotEmpty() }
      if (data == null) {
        gotoPanelHintLabel("No project roots to import")
      }
      else {
        // itemCount is the filtered size, and the list closure gets the same sorted data and
        // matcher, so row indices line up with data.
        val model = listModel(
          itemCount = data.size,
          options = gotoPanelListViewOptions,
          actions = GotoProjectRootProviderResultContentListModelClosure1x1(this@GotoProjectRootProvider),
          list = GotoProjectRootProviderResultContentListModelClosure1x2(data, queryMatcher)
        )
        // The qualified receiver makes InnerList run on this method's FocusTargetScope.
        this@resultContent.InnerList(model, focusable = true)
      }
    }
  }
}
