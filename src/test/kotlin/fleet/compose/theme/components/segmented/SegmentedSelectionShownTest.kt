package fleet.compose.theme.components.segmented

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class SegmentedSelectionShownTest {
  @Test
  fun theSelectedSegmentIsHighlightedBeforeAnyClick() {
    val highlighted = redPixels(selectedIndex = 0)
    assertTrue(highlighted > 200, "the selected segment shows no highlight ($highlighted red pixels)")
  }

  @Test
  fun aDeselectedRowFadesItsHighlightOut() {
    val highlighted = redPixels(selectedIndex = 0, thenSelectedIndex = -1)
    assertTrue(highlighted == 0, "a row whose selection is gone still shows a highlight ($highlighted red pixels)")
  }

  private fun redPixels(selectedIndex: Int, thenSelectedIndex: Int = selectedIndex): Int {
    var highlighted = 0
    val selected = mutableStateOf(selectedIndex)
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 60, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.SingleChoiceSegmentedButtonRow(rowContainerColor = Color.Black, selectedContainerColor = Color.Red) {
          (0..2).forEach { index -> SegmentedButton(selected = index == selected.value, onClick = {}, label = { Box(Modifier.size(40.dp, 20.dp)) }) }
        }
      }
      // frames of a second apart: the highlight, once it has the bounds of the selected segment, has moved there
      for (frame in 0..3) scene.render(frame * 1_000_000_000L)
      selected.value = thenSelectedIndex
      for (frame in 4..7) scene.render(frame * 1_000_000_000L)
      val bitmap = Bitmap.makeFromImage(scene.render(8_000_000_000L))
      for (x in 0 until 300) for (y in 0 until 60) {
        val color = bitmap.getColor(x, y)
        if (org.jetbrains.skia.Color.getR(color) > 200 && org.jetbrains.skia.Color.getG(color) < 60) highlighted++
      }
      scene.close()
    }
    return highlighted
  }
}
