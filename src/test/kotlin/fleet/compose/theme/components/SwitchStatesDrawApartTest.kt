package fleet.compose.theme.components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNotEquals
import org.jetbrains.skia.Bitmap

class SwitchStatesDrawApartTest {
  @Test
  fun aSwitchThatIsOnDrawsItsTrackApartFromOneThatIsOff() {
    var on = 0
    var off = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(100, 20, Density(1f))
      scene.setContent {
        Row {
          Switch(true, {}, modifier = Modifier.padding(start = 0.dp))
          Switch(false, {}, modifier = Modifier.padding(start = 26.dp))
        }
      }
      val bitmap = Bitmap.makeFromImage(scene.render())
      on = bitmap.getColor(4, 6)
      off = bitmap.getColor(50 + 16, 6)
      scene.close()
    }
    assertNotEquals(on, off)
  }
}
