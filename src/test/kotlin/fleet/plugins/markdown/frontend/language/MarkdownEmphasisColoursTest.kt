package fleet.plugins.markdown.frontend.language

import fleet.compose.theme.keys.textAttrs
import fleet.themes.DEFAULT_THEME
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.loadFleetTheme
import kotlin.test.Test
import kotlin.test.assertEquals

class MarkdownEmphasisColoursTest {
  // Emphasis, bold text and link targets of a Markdown file looked like plain text: markdown's highlighter marks them
  // with the first commit's markup keys, of which the bundled themes gave only the heading's and the code's a colour.
  @Test
  fun `each kind of markdown markup has a colour of its own in both bundled themes`() {
    val kinds = with(markdownEditorScheme) {
      mapOf("heading" to markupHeading, "bold" to markupBold, "italic" to markupItalic, "code" to markupCodeBlock, "href" to markupHref)
    }
    val plain = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).flatMap { fleetTheme ->
      val colours = loadFleetTheme(fleetTheme).let { theme -> kinds.mapValues { theme.textAttrs(it.value).foregroundColor } }
      colours.filter { (kind, colour) -> colour == null || colours.any { it.key != kind && it.value == colour } }
        .map { "${fleetTheme.id.id} ${it.key}" }
    }
    assertEquals(emptyList(), plain, "markup drawn as plain text or as another kind")
  }
}
