package fleet.frontend.ui.editor

import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.GutterWidget
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.editorData
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.api.ThemeId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals

class GutterWidgetInHostLayoutTest {
  // The editor of an inline diff takes its host editor's gutter layout, whose widget column is as wide as the host's
  // widgets: beside a deleted line the host has none, and the revert widget of the deleted line's editor got no width.
  @Test
  fun `a widget of an editor given its host's gutter layout gets a widget column`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val host = simpleEditor("a line 7\na line 9").editorData(theme = theme)
    val widget = object : GutterWidget {}
    lateinit var hostLayout: GutterLayout
    lateinit var layout: GutterLayout
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 200, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { _ ->
          Column {
            hostLayout = ElnoviaContext.Root.EditorGutter(mutableStateOf(host), GutterSide.Left, { null }, null)
            val deleted = host.copy(gutterWidgets = IntervalsQuery(listOf(Interval(1L, 0L, 8L, true, true, widget as GutterWidget))),
                                    meta = host.meta.assoc(GutterLayout, hostLayout))
            layout = ElnoviaContext.Root.EditorGutter(mutableStateOf(deleted), GutterSide.Left, { null }, null)
          }
        }
      }
      scene.render(0L)
      scene.close()
    }
    assertEquals(0.dp, hostLayout.widgetColumnWidth)
    assertEquals(widget.width.dp, layout.widgetColumnWidth, "the widget column of the editor given the host's layout")
    assertEquals(hostLayout.lineNumberColumnWidth, layout.lineNumberColumnWidth)
  }
}
