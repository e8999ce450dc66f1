package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class ContextMenuAtPointerTest {
  @OptIn(ExperimentalComposeUiApi::class)
  @Test
  fun aRightClickOpensTheMenuAtThePointerNotAtTheRowsStart() {
    var atPointer = 0
    var atRowStart = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // the place with the menu stands 150 px right of the row's start
          context.Row {
            Box(Modifier.width(150.dp))
            context.withMenu({ _, _ -> listOf(MenuItem.Action(text = "Action", action = {})) }) { Box(Modifier.size(200.dp, 20.dp)) }
          }
        }
      }
      scene.render()
      val secondary = PointerButtons(isSecondaryPressed = true)
      scene.sendPointerEvent(PointerEventType.Press, Offset(250f, 10f), buttons = secondary, button = PointerButton.Secondary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(250f, 10f), button = PointerButton.Secondary)
      scene.render()
      val pixels = scene.render().peekPixels()!!
      atPointer = (pixels.getColor(255, 14) ushr 24) and 0xff
      // 100 px into the row: where the pointer's offset in the place would put the menu from the row's start
      atRowStart = (pixels.getColor(105, 14) ushr 24) and 0xff
      scene.close()
    }
    assertTrue(atPointer > 0, "no menu at the pointer")
    assertEquals(0, atRowStart)
  }
}
