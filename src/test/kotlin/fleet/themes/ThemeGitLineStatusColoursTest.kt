package fleet.themes

import fleet.compose.theme.keys.ThemeKeys
import fleet.dock.api.ThemeId
import kotlin.test.Test
import kotlin.test.assertNotEquals

class ThemeGitLineStatusColoursTest {
  // The editor's gutter marks the lines changed against HEAD in these colours: none of them is the editor's own
  // background, or the marks would not show.
  @Test
  fun `the bundled themes give the gutter's line statuses colours of their own`() {
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      for (key in listOf(ThemeKeys.gitDiffBackgroundAddedInactive, ThemeKeys.gitDiffBackgroundModifiedInactive,
                         ThemeKeys.gitDiffBackgroundDeletedInactive, ThemeKeys.gitDiffBackgroundConflict)) {
        assertNotEquals(theme[ThemeKeys.editorBackground], theme[key], "$id: $key")
      }
    }
  }
}
