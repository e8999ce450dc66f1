package fleet.frontend.code.daemon

import elnovia.model.editorScheme
import fleet.compose.theme.keys.textAttrs
import fleet.themes.DEFAULT_THEME
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.loadFleetTheme
import kotlin.test.Test
import kotlin.test.assertEquals

class IdentifierUnderCaretInBundledThemesTest {
  // The caret on a symbol of a C file marked none of its usages: the language server's highlights of it became the
  // editor's cursor markup in the key identifier.underCaret, which neither bundled theme gave a colour.
  @Test
  fun `the usages of the symbol under the caret have a background in both bundled themes`() {
    val bare = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).filter { fleetTheme ->
      loadFleetTheme(fleetTheme).textAttrs(editorScheme.identifierUnderCaret).backgroundColor == null
    }.map { it.id.id }
    assertEquals(emptyList(), bare, "themes that draw the usages under the caret as plain text")
  }
}
