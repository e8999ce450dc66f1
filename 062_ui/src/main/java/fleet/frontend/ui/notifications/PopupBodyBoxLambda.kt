/*
 * Builds the scrollable notification list for the popup body. It limits the list height to a share
 * of the box's maximum height and turns each sorted message into a list item. The items are
 * wrapped in a list model with scroll-bar and layout options, and the model is rendered with a
 * remembered scroll-bar state. All items share one expansion model instance.
 */
package fleet.frontend.ui.notifications

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.Modifier

import fleet.frontend.notifications.NotificationEntity

import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.state
import elnovia.ui.components.PopupExclusivityGroupId
import elnovia.ui.components.ScrollBarVisibility
import elnovia.ui.components.list.ListViewLayoutStrategy
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.list.listView
import elnovia.ui.core.defaultScrollBarThickness

internal class PopupBodyBoxLambda(
  private val sortedMsgs: List<NotificationEntity>,
  private val popupExclusivityGroupId: PopupExclusivityGroupId,
  private val expansions: NotificationExpansionViewModel,
) : @Composable (BoxWithConstraintsScope) -> Unit {

  @Composable

  override fun invoke(boxWithConstraintsScope: BoxWithConstraintsScope) {
    // The list may take at most two thirds of the available height
    val containerHeight = boxWithConstraintsScope.maxHeight * 0.66f
    // This cast also throws unless the box scope is an ElnoviaContext; it comes after
    // containerHeight because that value needs only the scope.
    val context = boxWithConstraintsScope as ElnoviaContext
    elnovia.impl.Runtime.enterScope(context, 1689)
    val scrollBarState = context.state(NotificationWidgetPopupBodyScrollStateClosure2x2x1x1)
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1690)
    // Only the last entry gets true. For example, with three messages, indices 0 and 1 pass false
    // and index 2 passes true; a single message counts as the last.
    val listItems = sortedMsgs.mapIndexed { index, notification ->
      listItem(notification, index == sortedMsgs.size - 1, popupExclusivityGroupId, expansions)
    }
    val listModel = context.listModel(
      listItems,
      options = ListViewOptions(
        scrollBarVisibility = ScrollBarVisibility(true, true, true),
        scrollBarThickness = defaultScrollBarThickness,
        propagate = Propagate.CONTINUE,
        layoutStrategy = ListViewLayoutStrategy.EagerHeightKeyApproximation(true),
      ),
    )
    elnovia.impl.Runtime.exitScope(context)
    elnovia.impl.Runtime.enterScope(context, 1691)
    // heightIn sets only a maximum: with a maxHeight of 600.dp the list stops at 396.dp and
    // scrolls, while a short list stays smaller.
    context.listView(listModel, Modifier.heightIn(max = containerHeight), scrollBarState)
    elnovia.impl.Runtime.exitScope(context)
  }
}
