package fleet.compose.theme.components.combobox

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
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
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class ComboBoxPickTest {
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun aClickedRowBecomesTheValueAndTheListCloses() {
    var text: TextInputModel? = null
    var firstRow = -1
    var redAfter = true
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 300, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          with(context) {
            val list = listModel((0..2).map { ListItem("item $it", "item $it") { Box(Modifier.fillMaxWidth().height(28.dp).background(Color.Red)) } },
                                 options = ListViewOptions(true)) { Propagate.STOP }
            text = textInputModel("")
            ComboBox(text = text!!, listModel = list, modifier = Modifier.width(100.dp))
          }
        }
      }
      fun click(y: Float) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(50f, y))
        scene.sendPointerEvent(PointerEventType.Release, Offset(50f, y))
        scene.render()
      }
      fun red(y: Int, bitmap: Bitmap) = org.jetbrains.skia.Color.getR(bitmap.getColor(50, y)) > 200 && org.jetbrains.skia.Color.getG(bitmap.getColor(50, y)) < 60
      scene.render()
      click(10f)
      val open = Bitmap.makeFromImage(scene.render())
      firstRow = (0 until 300).firstOrNull { red(it, open) } ?: -1
      // the second row
      if (firstRow >= 0) click(firstRow + 28f + 10f)
      val closed = Bitmap.makeFromImage(scene.render())
      redAfter = (0 until 300).any { red(it, closed) }
      scene.close()
    }
    assertTrue(firstRow > 0, "no list under the input")
    assertEquals("item 1", text!!.state.readNonReactive().content)
    assertTrue(!redAfter, "the list stays open")
  }
}
