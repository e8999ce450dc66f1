package fleet.frontend.ui.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.intervals.IntervalsQuery
import andel.lines.GutterWidget
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.editor.EditorHorizontalScrollState
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.diff.frontend.ApplyWidget
import fleet.diff.frontend.ApplyWidgetIconButton
import fleet.dock.api.ThemeId
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.icons.IconKeys
import fleet.kernel.plugins.PluginScope
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class GutterWidgetClickKeepsEditorFocusTest {
  private class VarCell<T>(var value: T) : StateCell<T> {
    override fun ReadScope.read(): T = value
    override fun update(f: (T) -> T) { value = f(value) }
  }

  // A changed line's Revert beside it in the file's gutter: the click put the earlier text back and took the button
  // away, and the focus with it (no caret, Ctrl+S and typed keys went nowhere).
  @Test
  fun `the editor keeps the focus after a click on a gutter widget that goes away`() {
    val cell = VarCell<SimpleEditorState>(simpleEditor("a line 12X\na line 13"))
    val plain = cell.value.editorData(cell, theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true)))
      .let { it.copy(meta = it.meta.assoc(EditorHorizontalScrollState, VarCell(horizontalScrollStateInitial()))) }
    val state = mutableStateOf(plain)
    // the revert's button as the first commit draws a gutter's apply widget; its click takes the widget away
    val revert = ApplyWidget(IconKeys.undo, "Revert") { state.value = plain }
    state.value = plain.copy(gutterWidgets = IntervalsQuery(listOf(Interval(1L, 0L, 10L, true, true, revert as GutterWidget))),
                             gutterWidgetRenderer = { context, widget, _, _ -> context.ApplyWidgetIconButton(widget as ApplyWidget) })
    val db = Database()
    var focused: Boolean? = null
    lateinit var layout: GutterLayout
    lateinit var scene: ImageComposeScene
    fun frames() = repeat(5) { Thread.sleep(50); SwingUtilities.invokeAndWait { db.read { scene.render() } } }
    fun click(x: Float, y: Float) = SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(x, y), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(x, y), button = PointerButton.Primary)
    }
    SwingUtilities.invokeAndWait {
      db.read {
        scene = ImageComposeScene(400, 200, Density(1f))
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendPlugin, EmptyCoroutineContext)) {
              Box(Modifier.onFocusChanged { focused = it.hasFocus }) { layout = context.editorWithGutterView(state, simpleEditorModel(cell)) }
            }
          }
        }
        scene.render()
      }
    }
    click(layout.width.value + 30f, 8f)
    frames()
    val before = focused
    click((layout.lineNumberColumnLeftOffset + layout.lineNumberColumnWidth + layout.widgetColumnWidth / 2).value, 8f)
    frames()
    val after = focused
    SwingUtilities.invokeAndWait { scene.close() }
    // the editor had the focus before the click, the widget is gone, and the editor has the focus still
    assertEquals(listOf(true, true, true), listOf(before, state.value === plain, after))
  }
}
