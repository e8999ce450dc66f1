package androidx.compose.foundation.layout

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.examples.boxWithTintAndBorder
import elnovia.ui.withModifier
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class ElnoviaColumnLazyRowWidthTest {
  @Test
  fun aRowOfTheRainbowListsLazyColumnTakesTheWidthOfTheColumn() {
    var red = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 60)
      scene.setContent {
        ElnoviaContext.Root.Column(modifier = Modifier.fillMaxWidth(), lazy = true) {
          (this as ElnoviaContext).boxWithTintAndBorder(Color.Red) { withModifier(Modifier.height(20.dp)) {} }
        }
      }
      val bitmap = Bitmap.makeFromImage(scene.render())
      red = org.jetbrains.skia.Color.getR(bitmap.getColor(150, 10))
      scene.close()
    }
    assertTrue(red > 100, "red $red")
  }
}
