package elnovia.ui.components

import androidx.compose.foundation.layout.width
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.LocalTheme
import fleet.themes.DEFAULT_THEME
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class TextInputSelectionColorTest {
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `selected text stands out from the input in both bundled themes`() {
    val contrast = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).associate { fleetTheme ->
      var difference = 0
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(300, 60, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides loadFleetTheme(fleetTheme)) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
              // Spaces: the selection's fill shows with no letter over it.
              context.textInput(context.textInputModel("            "), Modifier.width(200.dp))
            }
          }
        }
        scene.render()
        scene.sendPointerEvent(PointerEventType.Press, Offset(190f, 12f))
        scene.sendPointerEvent(PointerEventType.Release, Offset(190f, 12f))
        scene.render()
        scene.sendKeyEvent(KeyEvent(Key.MoveEnd, KeyEventType.KeyDown))
        scene.sendKeyEvent(KeyEvent(Key.MoveHome, KeyEventType.KeyDown, isShiftPressed = true))
        val pixels = scene.render().toComposeImageBitmap().toPixelMap()
        val selected = pixels[15, 12].toArgb()
        val field = pixels[180, 12].toArgb()
        difference = (0..16 step 8).sumOf { abs((selected shr it and 0xFF) - (field shr it and 0xFF)) }
        scene.close()
      }
      fleetTheme.id.id to difference
    }
    assertTrue(contrast.values.all { it >= 60 }, "selection against the input's fill (sum of RGB differences): $contrast")
  }
}
