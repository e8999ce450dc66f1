package fleet.frontend

import fleet.compose.theme.keys.ThemeKeys
import fleet.themes.DEFAULT_THEME
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.loadFleetTheme
import kotlin.test.Test
import kotlin.test.assertEquals

class VcsStatusColorInBundledThemesTest {
  // The Files tree and the Git tab write a changed file's name in the color of its status; both bundled themes gave those
  // colors as the text's own, so a modified, added or conflicted file looked like any other.
  @Test
  fun `the names of changed files have colors of their own in both bundled themes`() {
    val same = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).flatMap { fleetTheme ->
      val theme = loadFleetTheme(fleetTheme)
      listOf(VcsStatus.Added, VcsStatus.Modified, VcsStatus.Conflict)
        .filter { theme[statusColor(it)] == theme[ThemeKeys.textPrimary] }.map { "${fleetTheme.id.id} $it" }
    }
    assertEquals(emptyList(), same, "statuses written in the text's color")
  }
}
