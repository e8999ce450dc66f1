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

class ComboBoxPopupWidthTest {
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun theListOfAFocusedComboBoxIsAsWideAsItsInputNotAsTheWindow() {
    var under = 0
    var aside = -1
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 300, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          with(context) {
            // rows that fill the width they are given
            val list = listModel((0..2).map { ListItem("item $it", "item $it") { Box(Modifier.fillMaxWidth().height(28.dp).background(Color.Red)) } },
                                 options = ListViewOptions(true)) { Propagate.STOP }
            ComboBox(text = textInputModel(""), listModel = list, modifier = Modifier.width(100.dp))
          }
        }
      }
      scene.render()
      // a click into the input focuses it, which opens the list under it
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f))
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f))
      scene.render()
      val bitmap = Bitmap.makeFromImage(scene.render())
      val y = (0 until 300).firstOrNull { org.jetbrains.skia.Color.getR(bitmap.getColor(50, it)) > 200 && org.jetbrains.skia.Color.getG(bitmap.getColor(50, it)) < 60 } ?: -1
      under = y
      if (y >= 0) aside = org.jetbrains.skia.Color.getA(bitmap.getColor(300, y))
      scene.close()
    }
    assertTrue(under > 0, "no list row under the input")
    assertEquals(0, aside)
  }
}
