package fleet.frontend.navigationBar

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Box
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.util.UID
import fleet.api.Os
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class NavigationBarSegmentEnterTest {
  // Enter in the popup that a click on a segment opened went to the clicked segment (a click on itself), never to the
  // window's keymap, whose confirm opens the popup's row.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `Enter after a click on a segment goes on to the window's keymap`() {
    val popup = object : StateCell<Pair<Int?, NavigationBarPopupType>> {
      var value: Pair<Int?, NavigationBarPopupType> = null to NavigationBarPopupType.Tree
      override fun ReadScope.read() = value
      override fun update(f: (Pair<Int?, NavigationBarPopupType>) -> Pair<Int?, NavigationBarPopupType>) { value = f(value) }
    }
    val address = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/src/a.txt", Os.Linux))
    val segment = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1x1x1x3x2(1, address, address, "a.txt", popup)
    var enterReachedWindow = false
    val editor = FocusRequester()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 60)
      scene.setContent {
        // the window's keymap gets the keys that no focused element takes (the editor had the focus)
        Box(Modifier.onKeyEvent { enterReachedWindow = enterReachedWindow || it.key == Key.Enter; false }
              .focusRequester(editor).focusable()) { segment(ElnoviaContext.Root) }
      }
      scene.render()
      editor.requestFocus()
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 10f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      scene.render()
      scene.close()
    }
    assertTrue(popup.value.first == 1, "the click opened no popup")
    assertTrue(enterReachedWindow, "the segment took Enter")
  }
}
