package elnovia.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.state
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class DropDownPopupWidthTest {
  @Test
  @Suppress("DEPRECATION")
  fun theOpenPopupOfADropDownListIsAsWideAsItsRowsNotAsTheWindow() {
    var near = 0
    var far = 0
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(400, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.dropDownList("foo", popupShownState = context.state { true }, popupBuilder = {
            // a row that fills the width it is given, next to one of 120 dp
            Box(Modifier.fillMaxWidth().size(10.dp, 20.dp).background(Color.Red))
            Box(Modifier.size(120.dp, 20.dp))
          })
        }
      }
      scene.render()
      val bitmap = Bitmap.makeFromImage(scene.render())
      near = org.jetbrains.skia.Color.getR(bitmap.getColor(10, 30))
      far = org.jetbrains.skia.Color.getA(bitmap.getColor(390, 30))
      scene.close()
    }
    assertTrue(near > 200, "no popup row under the button")
    assertEquals(0, far)
  }
}
