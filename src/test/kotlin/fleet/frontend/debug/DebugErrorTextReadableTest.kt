package fleet.frontend.debug

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.ThemeId
import fleet.protocol.debug.TextAttributes
import fleet.protocol.debug.TextColor
import fleet.protocol.debug.TextStyle
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class DebugErrorTextReadableTest {
  // "nosuch" typed into the Debugger Console at a stop (an error of LLDB's) gave a row that looked empty: the debugger's
  // views draw an error's text in the theme's background.error (a value whose children failed, text fragments of the
  // error colour), which the bundled dark theme left at its default, the panels' own background, and the light theme
  // named "background". Here the colour the debugger's views take for error text, in each bundled theme.
  @Test
  fun `the debugger's error text stands out from the background in both bundled themes`() {
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      var error = Color.Unspecified
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(100, 40)
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides theme) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
              error = context.getElnoviaTextSpecAndColor(TextAttributes.Custom(TextStyle.Plain, TextColor.Error)).second
            }
          }
        }
        scene.render()
        scene.close()
      }
      val background = theme[ThemeKeys.backgroundPrimary].toArgb()
      val distance = (0..2).maxOf { abs((error.toArgb() shr (it * 8) and 255) - (background shr (it * 8) and 255)) }
      assertTrue(distance > 96, "$id: error text ${Integer.toHexString(error.toArgb())} on ${Integer.toHexString(background)}")
    }
  }
}
