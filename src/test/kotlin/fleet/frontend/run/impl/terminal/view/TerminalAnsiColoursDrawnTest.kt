package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.lexer.LexRope
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.graphics.toArgb
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.exec.Line
import fleet.api.exec.LineChunk
import fleet.api.exec.ScreenState
import fleet.api.exec.TerminalColor
import fleet.common.run.api.TerminalCommand
import fleet.compose.theme.keys.textAttrs
import fleet.dock.api.ThemeId
import fleet.frontend.run.impl.terminal.History
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.updateEditor
import fleet.frontend.run.impl.terminal.updateLexemeStore
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.math.abs
import kotlin.test.Test
import kotlin.test.assertTrue

class TerminalAnsiColoursDrawnTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) { value = f(value) }
  }

  // printf '\e[31mred\e[0m \e[44mblue bg\e[0m' as its screen reaches the frontend (palette 0 and 15 are the defaults):
  // the terminal drew it all in its default colours, the themes giving the palette no colours and the text area drawing
  // no background of the terminal's lexemes.
  @Test
  fun `a terminal draws red text and a blue background where its program asks for them`() {
    val line = Line(listOf(LineChunk("red", TerminalColor.Indexed(1), TerminalColor.Indexed(15)),
                           LineChunk(" ", TerminalColor.Indexed(0), TerminalColor.Indexed(15)),
                           LineChunk("blue bg", TerminalColor.Indexed(0), TerminalColor.Indexed(4))), false)
    val screen = TerminalCommand.UpdateScreen(ScreenState(listOf(line), 80, 5, 1, 0), 1L)
    val state = updateEditor(simpleEditor(softWrapEnabled = false, softWrapBuilder = TerminalState.softWrapBuilder), History(), screen)
    val lexemes = updateLexemeStore(LexRope.Ops.trivial(0, TerminalLexeme.DEFAULT), History(), screen)
    for (id in listOf("dark", "light")) {
      val theme = loadFleetTheme(FleetTheme(ThemeId(id), isBundled = true))
      fun attributes(lexeme: TerminalLexeme) = theme.textAttrs(lexeme.attributeKey)
      val default = attributes(TerminalLexeme.DEFAULT)
      val red = attributes(TerminalLexeme(TerminalColor.Indexed(1), TerminalColor.Indexed(15), TerminalLexeme.DEFAULT.options)).foregroundColor!!.toArgb()
      val blue = attributes(TerminalLexeme(TerminalColor.Indexed(0), TerminalColor.Indexed(4), TerminalLexeme.DEFAULT.options)).backgroundColor!!.toArgb()
      fun near(a: Int, b: Int) = (0..2).all { abs((a shr (it * 8) and 255) - (b shr (it * 8) and 255)) < 24 }
      assertTrue(!near(red, default.foregroundColor!!.toArgb()) && !near(blue, default.backgroundColor!!.toArgb()), "$id: the palette's red and blue are the default colours")
      lateinit var image: org.jetbrains.skia.Image
      SwingUtilities.invokeAndWait {
        val scene = ImageComposeScene(400, 60)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { false })) { context ->
            context.Editor(state.editorData(null, theme, syntax = lexemes, highlighter = terminalHighlighter(lexemes)), simpleEditorModel(VarCell(state)))
          }
        }
        image = scene.render()
        scene.close()
      }
      val bitmap = org.jetbrains.skia.Bitmap.makeFromImage(image)
      val pixels = (0 until bitmap.width).flatMap { x -> (0 until bitmap.height).map { y -> bitmap.getColor(x, y) } }
      assertTrue(pixels.any { near(it, red) }, "$id: no red text drawn")
      assertTrue(pixels.count { it == blue } > 50, "$id: no blue background drawn")
    }
  }
}
