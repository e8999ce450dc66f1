package fleet.frontend.ui.editor

import andel.editor.simpleEditor
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.editorData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class GutterComposesLinesInSightTest {
  // Each key in a file of 5000 lines composed the gutter's marks of all 5000 lines (and each frame drew their numbers):
  // the gutter's CullingLayout gave its content the whole gutter as the part in sight.
  @Test
  fun `the gutter of a long file in a scroll composes the lines in sight`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val data = simpleEditor((1..5000).joinToString("\n") { "line $it" }).editorData(theme = theme)
    val queried = ArrayList<Int>()
    val extender = GutterExtender(4.dp) { lines -> queried += lines.size; GutterExtender.Viewport { GutterExtender.ForLine(lineStatus = null, extension = null) } }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(200, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { _ ->
          Box(Modifier.height(200.dp).verticalScroll(rememberScrollState())) {
            ElnoviaContext.Root.EditorGutter(mutableStateOf(data), GutterSide.Left, { null }, extender)
          }
        }
      }
      repeat(3) { scene.render(it * 16_000_000L) }
      scene.close()
    }
    val last = queried.lastOrNull() ?: error("the gutter queried no lines")
    assertTrue(last in 1..20, "the gutter composed $last lines in a view of 200 pixels")
  }
}
