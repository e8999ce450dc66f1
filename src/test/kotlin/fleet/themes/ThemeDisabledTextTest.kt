package fleet.themes

import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.ThemeId
import kotlin.test.Test
import kotlin.test.assertNotEquals

class ThemeDisabledTextTest {
  @Test
  fun `the bundled themes draw a disabled button's text apart from an enabled one's`() {
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      assertNotEquals(theme[ThemeKeys.secondaryButtonTextDefault], theme[ThemeKeys.textDisabled], id)
    }
  }
}
