package elnovia.ui.components.editor

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.intervals.Interval
import andel.text.TextRange
import andel.text.TextView
import andel.text.textLines
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.Density
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Propagate
import elnovia.model.components.editor.TextAttributesKey
import elnovia.model.components.editor.ClosedSyntaxHighlighter
import elnovia.model.editorScheme
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.dock.api.ThemeId
import fleet.frontend.run.impl.terminal.TerminalMarkup
import fleet.frontend.run.impl.terminal.GenericFileRefProcessor
import fleet.frontend.run.impl.terminal.view.convertParsingResultsToMarkup
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CompletableDeferred

class LinkColourAcrossSyntaxRunsTest {
  // A terminal's output line longer than the terminal is styled in one run per row (the terminal's highlighter); a link
  // over the wrap (javac's "-Duser.home=/tmp/…/home") was blue only up to the row's end: the text takes the colour of the
  // span that starts last, and the second row's run started inside the link.
  @Test
  fun `a link keeps its colour where a syntax run starts inside it`() {
    val text = "-Duser.home=/tmp/abcdef/ghijkl"
    val state = simpleEditor(text)
    val lines = state.document.text.view().textLines()
    // the file reference of the line, as the terminal's worker gets it from the first commit's generic processor
    val line = state.document.text.view().textLine(0)
    val markup = convertParsingResultsToMarkup(0, text.length.toLong(), lines, persistentListOf(CompletableDeferred(
      GenericFileRefProcessor().produceMarkupForLine(line).map { TerminalMarkup(it) { _, _ -> Propagate.STOP } })))
    // the terminal's highlighter's runs, the second from the character after the link's "/" on
    val runs = object : ClosedSyntaxHighlighter<Unit> {
      override fun init() = Unit
      override fun highlightRange(state: Unit, textView: TextView, range: TextRange): Pair<List<Interval<Long, TextAttributesKey>>, Unit> =
        listOf(Interval(1L, 0L, 13L, false, false, editorScheme.comment), Interval(2L, 13L, text.length.toLong(), false, false, editorScheme.comment)) to Unit
    }
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    val data = state.editorData(theme = theme).copy(markup = markup, closedSyntaxHighlighter = runs)
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(400, 60, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context -> context.Editor(data, simpleEditorModel(cell)) }
      }
    }
    lateinit var image: org.jetbrains.skia.Image
    SwingUtilities.invokeAndWait { scene.render(); image = scene.render() }
    val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
    // the columns with the link's blue: "tmp/abcdef/ghijkl" after the "/", not the "/" alone
    val blueColumns = (0 until bitmap.width).count { x ->
      (0 until bitmap.height).any { y ->
        val c = bitmap.getColor(x, y)
        val (r, g, b) = Triple(c shr 16 and 0xff, c shr 8 and 0xff, c and 0xff)
        b > r + 60 && b > g + 40
      }
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue(blueColumns > 40, "columns drawn in the link's colour: $blueColumns")
  }
}
