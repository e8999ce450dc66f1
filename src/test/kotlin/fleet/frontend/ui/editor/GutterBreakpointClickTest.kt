package fleet.frontend.ui.editor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.remember
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.overrideContextActions
import fleet.compose.theme.ActionContextCollector
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.ui.triggers.DebugActionIds
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GutterBreakpointClickTest {
  // A click on the widget in place of a line number toggles the breakpoint of that line with the actions of the editor
  // around the gutter (the context its collector reads there).
  @Test
  fun `a click in the gutter performs Toggle Breakpoint of the editor around it for the clicked line`() {
    val toggled = ArrayList<Int?>()
    val toggle = buildAction(DebugActionIds.ToggleBreakpoint.id, "Toggle Breakpoint") {
      val line = optional(DebugDataKeys.lineNumber)
      dynamic { val clicked = getValue(line); callback { toggled += clicked } }
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(100, 100)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { _ ->
          Box(Modifier.overrideContextActions(toggle)) {
            val collector = remember { ActionContextCollector() }
            Box(lineNumberGutterWidget(Modifier.size(20.dp), 3L, BreakpointHoverRenderer, collector))
          }
        }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Press, Offset(10f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(10f, 10f), timeMillis = 1010, button = PointerButton.Primary)
      scene.render()
    }
    repeat(5) { Thread.sleep(100); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf<Int?>(3), toggled)
  }
}
