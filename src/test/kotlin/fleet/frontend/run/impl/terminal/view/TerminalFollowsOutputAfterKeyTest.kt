package fleet.frontend.run.impl.terminal.view

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.insert
import andel.editor.mutate
import andel.editor.simpleEditor
import andel.lexer.LexRope
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.stateCellNoRemember
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.exec.ArrowKeysMode
import fleet.api.exec.KeypadMode
import fleet.api.exec.MouseModeInfo
import fleet.compose.theme.text.TextSpec
import fleet.frontend.run.impl.terminal.LaunchedProcesses
import fleet.frontend.run.impl.terminal.TerminalLexeme
import fleet.frontend.run.impl.terminal.TerminalState
import fleet.frontend.run.impl.terminal.TerminalStateScrollAuthor
import fleet.frontend.run.impl.terminal.VisibleOffsets
import fleet.frontend.run.impl.terminal.emptyParsingResults
import fleet.kernel.Transactor
import java.util.TreeMap
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableSharedFlow

class TerminalFollowsOutputAfterKeyTest {
  // Scrolled back, a key press asks the view to scroll to the end of the text as it is then; the view tells no lines in
  // sight until it is there, and the output that came meanwhile (a command's) was not followed: the view stopped at the
  // key's end, as if the user had scrolled back, until a wheel-down.
  @Test
  fun `output that comes while a key press's scroll is under way is followed`() {
    val keyScroll = EditorScrollCommand(8, 8, EditorScrollKind.Exact, EditorScrollKind.Exact, false, 1L, TerminalStateScrollAuthor)
    val typed = simpleEditor("1\n2\n3\n# s").mutate { scrollTo(keyScroll) }
    val editor = mutableStateOf(typed)
    val scrolledBack = stateCellNoRemember(null) { VisibleOffsets(0, 1, typed.document.text, Any()) }
    var data: EditorData? = null
    val db = Transactor().lastKnownDb
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait { asOf(db) {
      scene = ImageComposeScene(400, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          val state = TerminalState(editor.value, LexRope.trivial(0, TerminalLexeme.DEFAULT), LaunchedProcesses(TreeMap()), Channel(1), null,
                                    Channel(1), MutableSharedFlow(), emptyParsingResults(), MouseModeInfo.default, ArrowKeysMode.CURSOR,
                                    KeypadMode.NUMERIC, false, 0, 0, 0L, 0L, 0f, 0L, 0L, true, true, null)
          data = context.fillEditorData(null, editor.value, state, simpleEditorModel(stateCellNoRemember(null) { editor.value }),
                                        scrolledBack, stateCellNoRemember(null) { 0L }, TerminalPointToHitPositionRef(), "",
                                        stateCellNoRemember(null) { null }, TextSpec(), InterlineHostKey(0), false)
        }
      }
      scene.render()
      // the command's output, while the view still scrolls to the key's end
      editor.value = typed.mutate { insert(9, "eq 2\n1\n2\n# ") }
      scene.render()
    } }
    val followedTo = data?.scrollCommand?.to
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(editor.value.document.text.charCount, followedTo)
  }
}
