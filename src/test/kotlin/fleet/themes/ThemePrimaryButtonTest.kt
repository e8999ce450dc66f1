package fleet.themes

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.ThemeId
import kotlin.test.Test
import kotlin.test.assertTrue

class ThemePrimaryButtonTest {
  @Test
  fun `the bundled themes give a primary button a background its white text reads on`() {
    for (id in listOf("dark", "light")) {
      val background = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))[ThemeKeys.primaryButtonBackgroundDefault]
      val contrast = (Color.White.luminance() + 0.05f) / (background.luminance() + 0.05f)
      assertTrue(contrast >= 3f, "$id: white on $background has contrast $contrast")
    }
  }
}
