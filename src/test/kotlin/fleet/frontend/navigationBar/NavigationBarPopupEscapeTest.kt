package fleet.frontend.navigationBar

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonTrigger
import elnovia.model.performActionViaTriggers
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.ui.editor.EditorStatusBarData
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class NavigationBarPopupEscapeTest {
  // Escape in the popup of a clicked segment (the keymap's Cancel in the focus path of its tree) went to the bar's Return
  // Focus To Editor alone: the editor got the keys and the popup stayed on screen.
  @Test
  fun `Escape in a segment's popup closes it and gives the editor the focus back`() {
    val popup = object : StateCell<Pair<Int?, NavigationBarPopupType>> {
      var value: Pair<Int?, NavigationBarPopupType> = 1 to NavigationBarPopupType.Tree
      override fun ReadScope.read() = value
      override fun update(f: (Pair<Int?, NavigationBarPopupType>) -> Pair<Int?, NavigationBarPopupType>) { value = f(value) }
    }
    val address = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/src/a.txt", Os.Linux))
    val data = mutableStateOf(EditorStatusBarData(true, true, null, null, null, address, null, null))
    var editorFocused = 0
    val segment = NavigationBarNavigationBarClosure1x2x1x1x1x1x1x1(ActionContextCollector(), FocusRequester(), address, popup, 1,
                                                                   1, NavigationBarPopupType.Tree, 220.dp, 280.dp, data, {},
                                                                   address, "a.txt")
    SwingUtilities.invokeAndWait {
      val root = FocusNode.Root("root", "test", isFocused = { true })
      val scene = ImageComposeScene(300, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(root) { context ->
          // the bar's row with its actions, as the bar puts them around its segments
          context.withModifier(Modifier.overrideContextActions(navigationBarContextActions(2, popup) { editorFocused++ })) { segment(it) }
        }
      }
      repeat(3) { scene.render(it * 50_000_000L) }
      actionContext(root, includeChildren = false).performActionViaTriggers(setOf(CommonTrigger.Cancel))
      scene.render(200_000_000L)
      scene.close()
    }
    assertEquals(NavigationBarPopupType.None to 1, popup.value.second to editorFocused)
  }
}
