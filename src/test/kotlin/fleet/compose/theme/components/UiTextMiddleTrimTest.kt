package fleet.compose.theme.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import org.jetbrains.skia.Bitmap

class UiTextMiddleTrimTest {
  @Test
  fun aTextTrimmedInItsMiddleKeepsItsStartAndItsEnd() {
    var red = false
    var green = false
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(300, 40, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          // a red start and a green end, each far wider than the 120 dp the text is given
          val text = buildAnnotatedString {
            withStyle(SpanStyle(color = Color.Red)) { append("M".repeat(30)) }
            withStyle(SpanStyle(color = Color.Green)) { append("M".repeat(30)) }
          }
          Box(Modifier.width(120.dp)) { context.UiText(text, trim = Trim.Middle) }
        }
      }
      val bitmap = Bitmap.makeFromImage(scene.render())
      for (x in 0 until 120) for (y in 0 until 40) {
        val c = bitmap.getColor(x, y)
        val r = org.jetbrains.skia.Color.getR(c)
        val g = org.jetbrains.skia.Color.getG(c)
        if (r > 150 && g < 80) red = true
        if (g > 150 && r < 80) green = true
      }
      scene.close()
    }
    assertTrue(red, "the start is not shown")
    assertTrue(green, "the end is not shown")
  }
}
