package fleet.themes

import elnovia.model.editorScheme
import fleet.compose.theme.keys.textAttrs
import fleet.dock.api.ThemeId
import kotlin.test.Test
import kotlin.test.assertNotNull

class ThemeDiffBackgroundsTest {
  @Test
  fun `the bundled themes colour the background of a diff's added, changed and deleted lines`() {
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      for (key in listOf(editorScheme.diffAdded, editorScheme.diffModified, editorScheme.diffDeleted)) {
        assertNotNull(theme.textAttrs(key).backgroundColor, "$id: ${key.key}")
      }
    }
  }
}
