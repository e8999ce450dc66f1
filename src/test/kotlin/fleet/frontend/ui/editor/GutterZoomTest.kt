package fleet.frontend.ui.editor

import andel.editor.simpleEditor
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.editorData
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GutterZoomTest {
  // The window's density grows with each Zoom In: the gutter's line numbers are then drawn as a gutter made at that density.
  @Test
  fun `a gutter whose density grows draws its line numbers as one made at that density`() {
    val data = simpleEditor("1\n2\n3\n").editorData(theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true)))
    fun gutter(first: Float): List<Int> {
      val density = mutableStateOf(Density(first))
      lateinit var pixels: List<Int>
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(120, 120)
        scene.setContent {
          CompositionLocalProvider(LocalDensity provides density.value) {
            ElnoviaContext.Root.EditorGutter(mutableStateOf(data), GutterSide.Left, { null }, null)
          }
        }
        scene.render()
        density.value = Density(2f)
        val map = scene.render().toComposeImageBitmap().toPixelMap()
        pixels = (0 until 120).flatMap { y -> (0 until 120).map { x -> map[x, y].hashCode() } }
        scene.close()
      }
      return pixels
    }
    val made = gutter(2f)
    val zoomed = gutter(1f)
    assertEquals(0, made.indices.count { made[it] != zoomed[it] }, "pixels that differ")
  }
}
