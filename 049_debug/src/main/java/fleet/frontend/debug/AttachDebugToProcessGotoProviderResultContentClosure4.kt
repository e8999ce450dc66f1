/*
 * Renders one attach-to-process search result as a padded column around a keyboard-navigable list.
 * It builds the rows from the result and the matcher that produced it. It wraps them in a list
 * model whose confirm handler gets the error state and the result. The model, the error state and
 * the focus scope are then passed to the box content.
 */
package fleet.frontend.debug

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.frontend.ui.gotoPanel.gotoPanelListViewOptions

import elnovia.ElnoviaContext
import elnovia.scope
import elnovia.state
import elnovia.ui.components.FocusTargetScope
import elnovia.ui.components.list.defaultListState
import elnovia.ui.components.list.listModel

internal class AttachDebugToProcessGotoProviderResultContentClosure4(private val result: AttachToProcessGotoResult, private val thisResultContent: FocusTargetScope) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(thisBoundary: ElnoviaContext) {
    thisBoundary.Column(Modifier.padding(bottom = 8.dp)) {
      // The receiver is cast so that the scope and state helpers below resolve against the
      // boundary context.
      this as ElnoviaContext
      val matcher = result.matcherUsed
      // the list state is keyed by the query, so a new query gets a fresh state
      val listState = scope(result.query) { defaultListState() }
      val error = state(AttachDebugToProcessGotoProviderResultContentErrorClosure4x1x1)
      val items = buildItemList(result, matcher)
      // Rows are looked up by index in items, so the size and the lookups stay in step because
      // both come from the same list.
      val listModel = listModel(items.size, listState, gotoPanelListViewOptions, onConfirm = AttachDebugToProcessGotoProviderResultContentListModelClosure4x1x1(error, result)) { items[it] }
      // propagateMinConstraints passes the box's full-size minimum down to its content, so the
      // list fills the space.
      Box(Modifier.fillMaxSize(), propagateMinConstraints = true, content = AttachDebugToProcessGotoProviderResultContentClosure4x1x1(thisResultContent, listModel, error))
    }
  }
}
