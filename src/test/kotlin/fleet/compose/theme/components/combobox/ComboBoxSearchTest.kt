package fleet.compose.theme.components.combobox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.Propagate
import elnovia.readNonReactive
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.list.ListItem
import elnovia.ui.components.list.ListViewOptions
import elnovia.ui.components.list.listModel
import elnovia.ui.components.textInputModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.JPanel
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class ComboBoxSearchTest {
  @OptIn(ExperimentalComposeUiApi::class, InternalComposeUiApi::class)
  @Test
  fun typingNarrowsTheListAndAnUnmatchedEntryPicksNothing() {
    lateinit var text: TextInputModel
    var redHeight = -1
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 300, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          with(context) {
            val list = listModel((0..2).map { ListItem("item $it", "item $it", containerTestTag = "item $it") { Box(Modifier.fillMaxWidth().height(28.dp).background(Color.Red)) } },
                                 options = ListViewOptions(true)) { Propagate.STOP }
            text = textInputModel("")
            ComboBox(text = text, listModel = list, modifier = Modifier.width(100.dp), autoselect = true)
          }
        }
      }
      fun type(c: Char) { scene.sendKeyEvent(KeyEvent(Key.Unknown, KeyEventType.Unknown, c.code, nativeEvent = java.awt.event.KeyEvent(JPanel(), java.awt.event.KeyEvent.KEY_TYPED, 0, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c))); scene.render() }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f))
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f))
      scene.render()
      type('2')
      val shown = Bitmap.makeFromImage(scene.render())
      // the red rows' height at x = 50: one row of 28 px is shown, "item 2"
      redHeight = (0 until 300).count { org.jetbrains.skia.Color.getR(shown.getColor(50, it)) > 200 && org.jetbrains.skia.Color.getG(shown.getColor(50, it)) < 60 }
      // "2zz" matches no item: Enter leaves the typed text, the row the cursor was on before is not picked.
      type('z'); type('z')
      scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown))
      scene.render()
      scene.close()
    }
    assertTrue(redHeight in 1..28, "rows shown for \"2\": $redHeight px")
    assertEquals("2zz", text.state.readNonReactive().content)
  }
}
