package fleet.themes

import fleet.compose.theme.keys.ThemeKeys
import kotlin.test.Test
import kotlin.test.assertEquals

class CurrentLineInBundledThemesTest {
  // The line of the caret was drawn as the rest of the editor: the editor paints it (and its number in the gutter) in
  // the current line keys, which both bundled themes gave the editor's own background.
  @Test
  fun `the caret's line has a background of its own in both bundled themes`() {
    val bare = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).filter { fleetTheme ->
      val theme = loadFleetTheme(fleetTheme)
      theme[ThemeKeys.editorCurrentLineBackgroundFocused] == theme[ThemeKeys.editorBackground] ||
      theme[ThemeKeys.editorCurrentLineBackgroundDefault] == theme[ThemeKeys.editorBackground]
    }.map { it.id.id }
    assertEquals(emptyList(), bare, "themes that draw the caret's line as the rest")
  }

  // The editor's scroll bar was not seen: its thumb was drawn in the editor's own background in both bundled themes.
  @Test
  fun `the scroll bar's thumb is seen on the editor in both bundled themes`() {
    val bare = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).filter { fleetTheme ->
      val theme = loadFleetTheme(fleetTheme)
      theme[ThemeKeys.scrollBarThumbDefault] == theme[ThemeKeys.editorBackground] ||
      theme[ThemeKeys.scrollBarThumbHovered] == theme[ThemeKeys.editorBackground]
    }.map { it.id.id }
    assertEquals(emptyList(), bare, "themes that draw the scroll bar as the editor")
  }
}
