package fleet.themes

import elnovia.model.editorScheme
import fleet.compose.theme.keys.textAttrs
import fleet.dock.api.ThemeId
import kotlin.test.Test
import kotlin.test.assertNotNull

class ThemeSearchResultsTest {
  @Test
  fun `the bundled themes paint the find matches of an editor`() {
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      assertNotNull(theme.textAttrs(editorScheme.searchResults).backgroundColor, id)
    }
  }
}
