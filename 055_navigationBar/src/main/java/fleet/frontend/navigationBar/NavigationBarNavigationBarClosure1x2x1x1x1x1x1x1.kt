/*
 * Draws one clickable segment of a navigation bar, with a path tooltip and a popup menu that can
 * be closed. The segment is a vertically centred Row that joins the action context and can take
 * focus. Inside it, a path tooltip for fileAddrAtIndex wraps a modifier carrying the click and
 * press handlers, and that modifier wraps a closeable popup. Every nested closure receives the
 * same popupState cell, so the press handler, the shown state, the popup content and the inline
 * content all read or write one shared pair. All inputs are fixed when the closure is built, so
 * new values need a new instance.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.focusTarget
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.onPointerEvent
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.modifiers.clickable
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.frontend.ui.withPathTooltip

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.withCloseablePopup

/**
 * idx is this segment's own position and is compared with the shared state. activeIdx may be null.
 * The second half of popupState's pair is a NavigationBarPopupType, and menuType is passed
 * separately to the popup content.
 */
internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1(
  private val actionContextCollector: ActionContextCollector,
  private val focusRequester: FocusRequester,
  private val fileAddrAtIndex: FileAddress,
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val idx: Int,
  private val activeIdx: Int?,
  private val menuType: NavigationBarPopupType,
  private val preferredWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val fileAddress: FileAddress,
  private val component: String
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(p1: ElnoviaContext) {
    // focusRequester comes before focusTarget so that the requester attaches to the target right
    // after it; this is what lets the segment be focused on request. The Row's scope is cast to
    // ElnoviaContext inside, so that scope must actually be one, or the cast throws.
    p1.Row(modifier = Modifier
             .actionContextCollector(actionContextCollector)
             .focusRequester(focusRequester)
             .focusTarget(),
           verticalAlignment = Alignment.CenterVertically) {
      (this as ElnoviaContext).withPathTooltip(fileAddrAtIndex) {
        // Padding comes last in the chain, so the click and press handlers cover the padded area
        // too. The press handler runs on every pointer press, separately from the click handler,
        // and gets the focus requester along with popupState and idx.
        withModifier(Modifier
                       .clickable(onClick = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x1(actionContextCollector,
                                                                                                   fileAddrAtIndex))
                       .onPointerEvent(PointerEventType.Press,
                                       onEvent = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x2(popupState, idx, focusRequester))
                       .padding(horizontal = 6.dp)) {
          // Whether this item's popup is open, derived from the shared popup state
          val shownState = state(NavigationBarNavigationBarShownStateClosure1x2x1x1x1x1x1x1x1x1x3x1(popupState,
                                                                                                     activeIdx,
                                                                                                     idx),
                                 NavigationBarNavigationBarShownStateClosure1x2x1x1x1x1x1x1x1x1x3x2(popupState,
                                                                                                     activeIdx))
          // The popup is always placed at the top and laid out left to right, whatever idx or
          // menuType is.
          val position = PopupPosition(place = PopupPlace.Top, direction = PopupDirection.LeftToRight)
          // The popup content is built again on each recomposition. It gets the width and height
          // limits, the status bar data and the editor-focus callback, and popupState, which it
          // can use to change the shared pair.
          val popupContent = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x1(fileAddrAtIndex,
                                                                                    menuType,
                                                                                    preferredWidth,
                                                                                    maxHeight,
                                                                                    data,
                                                                                    requestEditorFocus,
                                                                                    popupState)
          // The shown state, not a local flag, decides visibility, so opening another segment's
          // menu closes this one. The popup does not take the focus itself, and a click outside or
          // Escape closes it.
          withCloseablePopup(shownState,
                             popupContent,
                             position,
                             false,
                             content = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x2(idx,
                                                                                           fileAddrAtIndex,
                                                                                           fileAddress,
                                                                                           component,
                                                                                           popupState))
        }
      }
    }
  }
}
