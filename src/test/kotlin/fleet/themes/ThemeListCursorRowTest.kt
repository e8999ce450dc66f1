package fleet.themes

import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.ThemeId
import kotlin.test.Test
import kotlin.test.assertNotEquals

class ThemeListCursorRowTest {
  @Test
  fun `the bundled themes draw a list's cursor and hovered rows apart from the popup background`() {
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      for (key in listOf(ThemeKeys.listItemBackgroundFocused, ThemeKeys.listItemBackgroundSelected, ThemeKeys.listItemBackgroundHovered)) {
        assertNotEquals(theme[ThemeKeys.popupBackground], theme[key], "$id $key")
      }
    }
  }
}
