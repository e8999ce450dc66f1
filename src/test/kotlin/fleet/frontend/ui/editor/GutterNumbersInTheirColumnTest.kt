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
import org.jetbrains.skia.Bitmap
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GutterNumbersInTheirColumnTest {
  // The numbers of four digits stood out of their column on its left, over the change marks of the column beside it.
  @Test
  fun `a line number of four digits is drawn within its column`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val data = simpleEditor((1..1000).joinToString("\n") { "line $it" }).editorData(theme = theme)
    val extender = GutterExtender(12.dp) { GutterExtender.Viewport { GutterExtender.ForLine(lineStatus = null, extension = null) } }
    lateinit var layout: GutterLayout
    val scroll = androidx.compose.foundation.ScrollState(0)
    val density = 1.4167f
    var out = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 200, Density(density))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { _ ->
          Box(Modifier.height(140.dp).verticalScroll(scroll)) {
            layout = ElnoviaContext.Root.EditorGutter(mutableStateOf(data), GutterSide.Left, { null }, extender)
          }
        }
      }
      scene.render(0L)
      kotlinx.coroutines.runBlocking { scroll.scrollTo(scroll.maxValue) }
      repeat(3) { scene.render((it + 1) * 16_000_000L) }
      val image = scene.render(100_000_000L)
      val bitmap = Bitmap.makeFromImage(image)
      val columnLeft = (layout.lineNumberColumnLeftOffset.value * density).toInt()
      val background = bitmap.getColor(1, 1)
      // the pixels left of the number column (the extension's, empty here) keep the gutter's background
      for (x in 0 until columnLeft) for (y in 0 until 198) if (bitmap.getColor(x, y) != background) out++
      scene.close()
    }
    assertEquals(0, out, "pixels of the numbers left of their column")
  }
}
