package fleet.frontend.code.completion.ui

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import fleet.compose.theme.testData
import fleet.frontend.code.completion.AdjustedCompletionItem
import fleet.frontend.code.completion.CompletionDocumentationPopup
import fleet.frontend.code.daemon.ui.documentationView
import elnovia.ElnoviaContext
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.withPopup
import elnovia.ui.components.list.ListModel
import elnovia.ui.components.list.listView

/**
 * Popup content for the completion list: the list view, with a documentation popup beside it on
 * the right that takes no focus.
 */
internal class CompletionListViewCompletionListClosure2x1x1x1x1(
  private val documentation: CompletionDocumentationPopup?,
  private val listModel: ListModel<AdjustedCompletionItem>,
  private val innerRetainingFocusRequester: FocusRequester,
  private val isCompact: Boolean,
  private val listCellHeight: Dp,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The documentation popup is shown to the right of the list only while documentation is present
    context.withPopup({ documentationView(documentation!!, false) },
                      isActive = documentation != null,
                      position = PopupPosition(place = PopupPlace.Right,
                                               offset = DpOffset(x = 4.dp, y = 0.dp),
                                               direction = PopupDirection.TopToBottom),
                      false,
                      focusPolicy = PopupFocusPolicy.NonFocusable) {
      // The focus requester goes on the list so that focus can be moved back to it; test data
      // exposes the model.
      val modifier = Modifier.testData(CompletionListViewKeys.model, listModel)
        .focusRequester(
          innerRetainingFocusRequester)
        // Tab and Shift+Tab do not move the focus on from the list: they go on to the window's keymap, whose Tab is
        // the list's Replace with Selected Item
        .focusProperties { next = FocusRequester.Cancel; previous = FocusRequester.Cancel }
      // Outside compact mode the list keeps at least its default height, so it does not shrink to
      // fit a few items.
      // The list takes the popup's focus as it shows: entering the popup by its own request picked the footer's
      // Enable Smart Mode link (Preview), which took Enter and left the list without the keys
      listView(listModel,
               modifier = if (!isCompact) modifier.heightIn(min = completionListDefaultHeight(listCellHeight)) else modifier,
               autoFocus = true,
               scrollToSelection = true)
    }
  }
}
