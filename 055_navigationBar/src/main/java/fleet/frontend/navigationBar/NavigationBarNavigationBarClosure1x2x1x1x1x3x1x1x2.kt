/*
 * Renders a status-bar-styled button labelled with the first line of name. Clicking it stores this
 * index, paired with the Tree popup type, in the shared popup state.
 */
package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable

import fleet.compose.theme.components.Button
import fleet.frontend.ui.editor.statusBarButtonStyle

import elnovia.ElnoviaContext
import elnovia.StateCell

internal class NavigationBarNavigationBarClosure1x2x1x1x1x3x1x1x2(
  private val name: String,
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
  private val idx: Int
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    val style = withCloseablePopup.statusBarButtonStyle()
    // If name has no newline, the whole name is used as the label.
    withCloseablePopup.Button(text = name.substringBefore('\n'), style = style) {
      popupState.update { idx to NavigationBarPopupType.Tree }
    }
  }
}
