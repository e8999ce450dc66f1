package fleet.frontend.navigationBar

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusProperties

import fleet.api.FileAddress
import fleet.common.fs.fsService
import fleet.compose.theme.components.Button
import fleet.frontend.ui.editor.statusBarButtonStyle
import fleet.util.os.Os
import kotlin.Pair
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.core.boundary

/**
 * Button for one path component; clicking it opens the tree popup at this component's index.
 */
internal class NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x2(
  private val idx: Int,
  private val fileAddrAtIndex: FileAddress,
  private val fileAddress: FileAddress,
  private val component: String,
  private val popupState: StateCell<Pair<Int?, NavigationBarPopupType>>,
) : @Composable (ElnoviaContext) -> Unit {

  @Composable override fun invoke(withCloseablePopup: ElnoviaContext) {
    withCloseablePopup.boundary {
      // The user's home directory as the first component is shown as "~"
      val componentToDisplay =
        if (idx == 0 && !Os.isWindows() && fileAddrAtIndex.path == fsService(fileAddress)?.userHome) {
          "~"
        }
        else {
          component
        }

      val style = statusBarButtonStyle()
      // The segment takes no focus of its own on a click: focused, it took Enter (as a click on itself) from the keymap's
      // confirm of the popup it opens.
      Button(
        text = componentToDisplay,
        modifier = Modifier.focusProperties { canFocus = false },
        style = style,
        onClick = {
          popupState.update { idx to NavigationBarPopupType.Tree }
        },
      )
    }
  }
}
