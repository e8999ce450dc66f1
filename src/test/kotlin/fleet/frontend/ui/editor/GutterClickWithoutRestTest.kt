package fleet.frontend.ui.editor

import andel.editor.simpleEditor
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.model.buildAction
import elnovia.ui.components.editor.GutterHoverWidget
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.paragraphMonospacedEditorFontMetrics
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.foundation.overrideContextActions
import fleet.dock.api.ThemeId
import fleet.frontend.actions.DebugDataKeys
import fleet.frontend.ui.triggers.DebugActionIds
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GutterClickWithoutRestTest {
  // xdotool's "mousemove X Y click 1": the press comes right after the move, before the gutter composed again for the
  // line the move went to; the click toggles the breakpoint of the line under it all the same.
  @Test
  fun `a click right after the pointer came to a line number toggles that line's breakpoint`() {
    val toggled = ArrayList<Int?>()
    val toggle = buildAction(DebugActionIds.ToggleBreakpoint.id, "Toggle Breakpoint") {
      val line = optional(DebugDataKeys.lineNumber)
      dynamic { val clicked = getValue(line); callback { toggled += clicked } }
    }
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val data = simpleEditor("a\nb\nc\nd\n").editorData(theme = theme).let { it.copy(meta = it.meta.assoc(GutterHoverWidget, BreakpointHoverRenderer)) }
    lateinit var scene: ImageComposeScene
    lateinit var layout: GutterLayout
    var lineHeight = 0f
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { _ ->
          androidx.compose.foundation.layout.Box(Modifier.overrideContextActions(toggle)) {
            lineHeight = ElnoviaContext.Root.paragraphMonospacedEditorFontMetrics().effectiveLineHeight.value
            layout = ElnoviaContext.Root.EditorGutter(mutableStateOf(data), GutterSide.Left, { null }, null)
          }
        }
      }
      scene.render()
      val at = Offset((layout.lineNumberColumnLeftOffset + layout.lineNumberColumnWidth).value - 4f, lineHeight * 2.5f)
      scene.sendPointerEvent(PointerEventType.Move, at, timeMillis = 1000)
      scene.sendPointerEvent(PointerEventType.Press, at, timeMillis = 1001, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, at, timeMillis = 1002, button = PointerButton.Primary)
    }
    repeat(5) { Thread.sleep(100); SwingUtilities.invokeAndWait { scene.render() } }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf<Int?>(2), toggled)
  }
}
