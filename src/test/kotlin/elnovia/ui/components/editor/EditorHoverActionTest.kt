package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.IntervalsQuery
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.editorScheme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.api.ThemeId
import fleet.frontend.code.daemon.toInterval
import fleet.protocol.code.daemon.DaemonApi
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotNull
import kotlin.test.assertTrue

class EditorHoverActionTest {
  // The pointer resting on a problem's wavy line showed nothing: the text area never gave the hover to the editor's
  // hover action, which shows the problem's message (and a symbol's documentation) in a tooltip.
  @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
  @Test
  fun `the pointer on a marked word hands the offset and its markup to the hover action`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = simpleEditor("mistake here")
    val error = DaemonApi.Highlight.Markup(0L, 0, 7, DaemonApi.Severity.ERROR, editorScheme.error.key.name, "a mistake", "a mistake", null).toInterval()
    var hovered: EditorHoverData? = null
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      val data = state.editorData(theme = theme).copy(uiHighlights = IntervalsQuery(listOf(error))).copy(hoverAction = { hover, _ -> hovered = hover })
      scene = ImageComposeScene(300, 60, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { false })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Enter, Offset(10f, 5f))
      scene.sendPointerEvent(PointerEventType.Move, Offset(12f, 6f))
    }
    repeat(50) { if (hovered == null) { Thread.sleep(20); SwingUtilities.invokeAndWait { scene.render() } } }
    SwingUtilities.invokeAndWait { scene.close() }
    val hover = assertNotNull(hovered, "the hover action was not called")
    assertEquals(listOf(error.from to error.to), hover.intervals.map { it.from to it.to })
  }

  // The documentation shown for the pointer on a word stayed once the pointer left it for other text or empty space: the
  // text area never told the hover action of the leave (a null hover, on which the first commit's handlers close it).
  @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
  @Test
  fun `the pointer leaving the marked word hands null to the hover action`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = simpleEditor("mistake here")
    val error = DaemonApi.Highlight.Markup(0L, 0, 7, DaemonApi.Severity.ERROR, editorScheme.error.key.name, "a mistake", "a mistake", null).toInterval()
    val hovers = java.util.Collections.synchronizedList(mutableListOf<EditorHoverData?>())
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      val data = state.editorData(theme = theme).copy(uiHighlights = IntervalsQuery(listOf(error))).copy(hoverAction = { hover, _ -> hovers += hover })
      scene = ImageComposeScene(300, 60, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { false })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
      scene.render()
      scene.sendPointerEvent(PointerEventType.Enter, Offset(10f, 5f))
      scene.sendPointerEvent(PointerEventType.Move, Offset(12f, 6f))
    }
    repeat(50) { if (hovers.isEmpty()) { Thread.sleep(20); SwingUtilities.invokeAndWait { scene.render() } } }
    SwingUtilities.invokeAndWait { scene.sendPointerEvent(PointerEventType.Move, Offset(250f, 40f)) }
    repeat(50) { if (null !in hovers) { Thread.sleep(20); SwingUtilities.invokeAndWait { scene.render() } } }
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(null in hovers, "the hover action heard nothing of the pointer leaving the word: $hovers")
  }

  // A parser's error where a token is missing at a line's end ("def broken(:" in Python) is drawn a space wide past the
  // last character; the pointer resting on that mark showed nothing, as no character lies under it.
  @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
  @Test
  fun `the pointer on the mark of an empty range at a line's end hands its markup to the hover action`() {
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val state = simpleEditor("def f(\nx = 1 + 2 + 3 + 4 + 5")
    val error = DaemonApi.Highlight.Markup(0L, 6, 6, DaemonApi.Severity.ERROR, editorScheme.error.key.name, "')' expected", "')' expected", null).toInterval()
    val hovers = java.util.Collections.synchronizedList(mutableListOf<EditorHoverData?>())
    lateinit var scene: ImageComposeScene
    fun settle() = repeat(50) { if (hovers.isEmpty()) { Thread.sleep(20); SwingUtilities.invokeAndWait { scene.render() } } }
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      val data = state.editorData(theme = theme).copy(uiHighlights = IntervalsQuery(listOf(error))).copy(hoverAction = { hover, _ -> hovers += hover })
      scene = ImageComposeScene(300, 60, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { false })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
      scene.render()
      // far past the end of "def f(": the hover there gives the line's end (its point)
      scene.sendPointerEvent(PointerEventType.Enter, Offset(99f, 6f))
      scene.sendPointerEvent(PointerEventType.Move, Offset(100f, 6f))
    }
    settle()
    val lineEnd = hovers.single()!!.originPoint.x.value
    hovers.clear()
    SwingUtilities.invokeAndWait { scene.sendPointerEvent(PointerEventType.Move, Offset(lineEnd + 2f, 6f)) }
    settle()
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf(6L to 6L), hovers.lastOrNull()?.intervals?.map { it.from to it.to }, "the hovers: $hovers")
  }
}
