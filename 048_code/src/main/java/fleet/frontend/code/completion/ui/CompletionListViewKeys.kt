package fleet.frontend.code.completion.ui

import elnovia.ui.components.list.ListModel
import elnovia.ui.core.FocusNode
import fleet.compose.theme.TestDataKeys
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionSessionEntity

/**
 * Keys under which the completion list shows its session, focus node and list model to tests.
 */
object CompletionListViewKeys : TestDataKeys("completion.list") {
  val state = key<CompletionSessionEntity>("state")
  val focusRef = key<FocusNode>("focus.ref")
  val model = key<ListModel<AdjustedCompletionItem>>("model")
}
