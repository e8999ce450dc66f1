/*
 * Offers every shared project root as a goto-panel result. A search emits, through `queryAsFlow`,
 * each root paired with data from the subclass's `createData`; `resultContent` then filters and
 * ranks those pairs against the query text and shows them as a confirmable list. Subclasses choose
 * what data to attach to each root, where null hides the root, and what confirming a row does via
 * `confirmData`.
 */
package fleet.frontend.ui.gotoPanel

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import fleet.api.isReadyForRequests
import fleet.common.fs.SharedProjectRootStatusEntity
import fleet.compose.theme.components.Trim
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.buildStringWithMatcher
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.ui.layout.closeDialogAction
import fleet.kernel.queryAsFlow

import kotlinx.coroutines.flow.Flow

import elnovia.OptOutFromScopes
import elnovia.StateCell
import elnovia.model.ActionContext
import elnovia.model.Propagate
import elnovia.model.performAction
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.InnerList
import elnovia.ui.components.list.ListActions
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.defaultListCellHeight
import elnovia.ui.components.list.listModel
import elnovia.ui.core.boundary

abstract class GotoProjectRootProvider<T> : GotoProvider<GotoProjectResult<T>> {
  override val reactive: Boolean = true

  override suspend fun search(
    queryText: String,
    options: Map<GotoProviderSearchOption, Boolean>,
    limit: Int,
  ): Flow<GotoProjectResult<T>> {
    // The query text is stored in the result so the view can match against it later; `limit` and
    // `options` are not applied here.
    return queryAsFlow {
      // Pairs whose `createData` returned null are kept here and only dropped when `resultContent`
      // filters.
      GotoProjectResult(queryText, SharedProjectRootStatusEntity.all().map { root -> GotoProjectData(root, createData(root) as T) })
    }
  }

  abstract fun confirmData(data: GotoProjectData<T>, actionContext: ActionContext)

  abstract fun createData(root: SharedProjectRootStatusEntity): T?

  @OptOutFromScopes
  @Composable
  override fun FocusTargetScope.resultContent(
    result: GotoProjectResult<T>,
    options: Map<GotoProviderSearchOption, StateCell<Boolean>>,
    onRenderLastItem: (ListModel<*>, ListActions<*>) -> Unit,
  ) {
    boundary {
      val queryText = result.queryText
      val matcher = GotoMatcher(queryText)
      // An empty query keeps every root with data, otherwise the joined path segments must match.
      // Sorting by descending `matchingDegree` puts the best matches first.
      val sortedData = result.roots.filter { (root, data) -> data != null && (queryText.isEmpty() || matcher.matches(root.root.fileAddress.path.joinToString())) }
        .sortedByDescending { (root, _) -> matcher.matchingDegree(root.root.fileAddress.path.joinToString()) }
      if (sortedData.isEmpty()) {
        gotoPanelHintLabel("No project roots to import")
      }
      else {
        // Only a confirmation of exactly one item acts; zero or several confirmed items do
        // nothing, and the event is always stopped here.
        val model = listModel(sortedData.size, options = gotoPanelListViewOptions, onConfirm = { confirmedItems ->
          val data = confirmedItems.singleOrNull()
          if (data != null) {
            // The dialog is closed before `confirmData` runs, with the same action context.
            actionContext.performAction(closeDialogAction)
            confirmData(data, actionContext)
          }
          Propagate.STOP
        }) { i ->
          val data = sortedData[i]
          val isReadyForRequest = data.root.status.isReadyForRequests
          // Readiness is passed to the list item and also picks the name colour below: the normal
          // text colour when ready, the secondary one otherwise.
          ListItem(data.root.root.id, data, 1, isReadyForRequest) { opts ->
            val projectPath = data.root.root.fileAddress.path
            gotoPanelListCell(opts, Modifier.padding(horizontal = gotoPanelPadding).height(defaultListCellHeight)) { colors ->
              Row(Modifier.fillMaxWidth(), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                // Only the root's own name gets match highlighting and middle trimming; the full
                // joined path is shown beside it in the secondary colour.
                UiText(buildStringWithMatcher(projectPath.name, matcher.toMatcher(), color = if (isReadyForRequest) colors.text else colors.secondaryText),
                  style = TextStyleKeys.default, trim = Trim.Middle)
                UiText(projectPath.joinToString(), color = colors.secondaryText)
              }
            }
          }
        }
        InnerList(model, focusable = true)
      }
    }
  }
}
