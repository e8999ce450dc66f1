/*
 * Draws the trailing item of the navigation bar: a separator, then a padded cell with a closeable
 * popup anchored above it. The cell's index is the number of path components, so it sits right
 * after them. Popup visibility is derived from the shared popupState. It counts as shown only when
 * this index is the active one and the type is ContextMenu or Tree. A hide request writes the type
 * back to None. The popup's body and the cell's own content come from two separate closures.
 */
package fleet.frontend.navigationBar

import elnovia.read
import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import fleet.api.FileAddress
import fleet.frontend.ui.editor.EditorStatusBarData

import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.state
import elnovia.ui.withModifier
import elnovia.ui.components.PopupDirection
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.PopupPosition
import elnovia.ui.components.withCloseablePopup

internal class NavigationBarNavigationBarClosure1x2x1x1x1x3x1(
  private val pathComponents: List<String>,
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val activeIdx: Int?,
  private val preferredWidth: Dp,
  private val maxHeight: Dp,
  private val data: State<EditorStatusBarData>,
  private val fileAddress: FileAddress,
  private val requestEditorFocus: (ClosureContext) -> Unit,
  private val name: String,
) :
  @Composable (RowScope) -> Unit {
  @Composable override fun invoke(rowScope: RowScope) {
    // The item's index follows the last path component
    val idx = pathComponents.size
    // The row scope is also the Elnovia context here; the cast relies on that.
    val context = rowScope as ElnoviaContext
    // The separator is drawn outside the padded block, so the padding applies only to the item.
    context.pathSeparator()
    withModifier(context, Modifier.padding(horizontal = 6.dp)) {
      val menuShowed = state<Boolean>({
        val (_, menuType) = read(popupState)
        activeIdx != null
        && activeIdx == idx
        && (menuType == NavigationBarPopupType.ContextMenu || menuType == NavigationBarPopupType.Tree)
      }) { f: (Boolean) -> Boolean ->
        // Hiding the popup resets the popup type of the active item
        val shouldHide = !f(true)
        // f(true) is false both for a plain set to false and for a toggle, so either one closes
        // the popup.
        if (shouldHide) {
          // The index is kept and only the type is cleared. This happens only if the active index
          // still equals the one this closure was built with.
          popupState.update { s -> if (s.first == activeIdx) s.first to NavigationBarPopupType.None else s }
        }
      }
      withCloseablePopup(menuShowed,
                         NavigationBarNavigationBarClosure1x2x1x1x1x3x1x1x1(preferredWidth, maxHeight, data,
                                                                                    fileAddress, requestEditorFocus),
                         PopupPosition(place = PopupPlace.Top, direction = PopupDirection.LeftToRight),
                         false,
                         content = NavigationBarNavigationBarClosure1x2x1x1x1x3x1x1x2(name, popupState, idx))
    }
  }
}
