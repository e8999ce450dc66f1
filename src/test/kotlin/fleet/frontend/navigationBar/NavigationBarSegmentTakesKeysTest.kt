package fleet.frontend.navigationBar

import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.State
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
import androidx.compose.ui.input.key.type
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class NavigationBarSegmentTakesKeysTest {
  // A click on a segment left the focus in the view that had it (the Files tree), whose own Down and Enter then moved its
  // cursor and opened its file, not the popup's row: the editor did not get the focus back.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `a click on a segment takes the keys from the view that had the focus`() {
    val popup = object : StateCell<Pair<Int?, NavigationBarPopupType>> {
      override fun ReadScope.read() = null to NavigationBarPopupType.None
      override fun update(f: (Pair<Int?, NavigationBarPopupType>) -> Pair<Int?, NavigationBarPopupType>) {}
    }
    val data = object : State<EditorStatusBarData> { override val value: EditorStatusBarData get() = error("no editor") }
    val address = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/src/a.txt", Os.Linux))
    val segment = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1(ActionContextCollector(), FocusRequester(), address, popup, 1,
                                                                   null, NavigationBarPopupType.None, 220.dp, 280.dp, data, {},
                                                                   address, "a.txt")
    val keysOfTree = ArrayList<Key>()
    val tree = FocusRequester()
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100)
      scene.setContent {
        Column {
          // the Files tree, which had the focus and takes its Down itself
          androidx.compose.foundation.layout.Box(Modifier.size(200.dp, 30.dp).focusRequester(tree)
                                                   .onKeyEvent { if (it.type == KeyEventType.KeyDown) keysOfTree += it.key; true }.focusable())
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> segment(context) }
        }
      }
      scene.render()
      tree.requestFocus()
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(12f, 40f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(12f, 40f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
      scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown))
      scene.render()
      scene.close()
    }
    assertTrue(Key.DirectionDown !in keysOfTree, "the view that had the focus took Down after the click on the segment")
  }
}
