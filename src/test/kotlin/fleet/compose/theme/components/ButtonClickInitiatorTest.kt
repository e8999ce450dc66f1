package fleet.compose.theme.components

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import elnovia.ElnoviaContext
import elnovia.model.CommonDataKeys
import elnovia.ui.core.Initiator
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class ButtonClickInitiatorTest {
  // An action button with an anchor reads the initiator of the click with `!!` (ActionGhostButton's click).
  @Test
  fun aClickOnAButtonIsMarkedAsAMouseEvent() {
    val initiators = ArrayList<Initiator?>()
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 60)
      scene.setContent { ElnoviaContext.Root.Button("Stop") { initiators += actionContext[CommonDataKeys.initiator] } }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 10f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
      scene.close()
    }
    assertEquals(listOf<Initiator?>(Initiator.MouseEvent), initiators)
  }
}
