package fleet.themes

import elnovia.model.editorScheme
import fleet.compose.theme.keys.textAttrs
import fleet.compose.theme.text.ElnoviaTextDecoration
import fleet.dock.api.ThemeId
import kotlin.test.Test
import kotlin.test.assertEquals

class ThemeProblemUnderlinesTest {
  @Test
  fun `the bundled themes underline errors and warnings with a wave`() {
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      for (key in listOf(editorScheme.error, editorScheme.warning, editorScheme.weakWarning)) {
        assertEquals(ElnoviaTextDecoration.Style.WAVY, theme.textAttrs(key).decoration?.style, "$id: ${key.key}")
      }
    }
  }
}
