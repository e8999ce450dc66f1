package fleet.themes

import fleet.compose.theme.ai.AiThemeKeys
import fleet.dock.api.ThemeId
import kotlin.test.Test

class DarkThemeAiKeysTest {
  @Test
  fun `the bundled dark theme gives the AI screens their colours`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    theme[AiThemeKeys.aiIconText]
    theme[AiThemeKeys.aiIconBackground]
  }
}
