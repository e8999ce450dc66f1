package fleet.frontend.ui.gotoPanel

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItemOpts
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.components.ItemCellColors
import fleet.themes.DEFAULT_THEME
import fleet.themes.THEME_DEFAULT_LIGHT
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GotoPanelSecondaryTextTest {
  // The Go To panel's file rows draw their folder, the Actions popup its shortcuts and the Run & Debug popup "Run Current
  // File" in the row colours' secondary text, which both bundled themes gave as the text's own colour.
  @Test
  fun `a goto panel row draws its secondary text dimmed in both bundled themes`() {
    val undimmed = listOf(DEFAULT_THEME, THEME_DEFAULT_LIGHT).flatMap { fleetTheme ->
      val theme = loadFleetTheme(fleetTheme)
      val rows = listOf(ListItemOpts(false, false, false, false, false), ListItemOpts(true, false, false, true, true))
      val colors = ArrayList<ItemCellColors>()
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(100, 40)
        scene.setContent {
          CompositionLocalProvider(LocalTheme provides theme) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
              colors.clear()
              rows.forEach { colors += GotoPanelGotoPanelListCellClosure(context, it) }
            }
          }
        }
        scene.render()
        scene.close()
      }
      colors.filter { it.secondaryText == it.text }.map { "${fleetTheme.id.id} ${if (it === colors[0]) "row" else "cursor row"}" }
    }
    assertEquals(emptyList(), undimmed, "rows whose secondary text is drawn as their text")
  }
}
