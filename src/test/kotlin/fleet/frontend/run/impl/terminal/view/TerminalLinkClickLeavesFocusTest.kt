package fleet.frontend.run.impl.terminal.view

import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.textLines
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.compose.foundation.contextActions
import fleet.dock.api.ThemeId
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.run.impl.terminal.ParsingTask
import fleet.frontend.run.impl.terminal.TerminalMarkup
import fleet.frontend.run.impl.terminal.TerminalMarkupFactoryEntity
import fleet.frontend.run.impl.terminal.terminalMarkupWorker
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class TerminalLinkClickLeavesFocusTest {
  // A click on a link of a terminal's output (a URL, a file reference of javac's or rustc's) opened the file at its line, but the
  // terminal's text took the focus with the click; with the opened file's editor already focused, or the terminal
  // reached before the editor's focus came, the keys typed after went to the shell instead of the file.
  @Test
  fun `a click on a link follows it and leaves the focus to where it leads`() {
    val text = "https://example.com/x\n"
    val state = simpleEditor(text)
    val lines = state.document.text.view().textLines()
    // the markup of the output's lines, as the terminal's worker makes it with the processors that the plugins register
    val markup = runBlocking(KernelContextElement(Transactor())) {
      coroutineScope {
        loadPlugins(this, listOf(RunPlugin()))
        val processors = asOf(transactor().lastKnownDb) { TerminalMarkupFactoryEntity.all().map { it.processor } }
        val results = persistentListOf(CompletableDeferred<List<TerminalMarkup>>(), CompletableDeferred())
        val tasks = Channel<ParsingTask>(1)
        launch { terminalMarkupWorker(tasks, null) { processors } }
        tasks.send(ParsingTask(lines, 0, 1, results))
        results.awaitAll()
        coroutineContext.cancelChildren()
        convertParsingResultsToMarkup(0, text.length.toLong(), lines, results)
      }
    }
    // the terminal's Follow Link, which runs the links at its target offset
    val followedAt = ArrayList<Long>()
    var textFocused = false
    val followLink = Action(ActionId("test/follow-link"), presentation = ActionPresentation("Follow Link"), triggers = setOf(CommonTrigger.FollowHyperLink),
                            perform = { context -> followedAt += context[CommonDataKeys.targetOffset]!!.offset; Propagate.STOP })
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      val cell = object : StateCell<SimpleEditorState> {
        override fun ReadScope.read() = state
        override fun update(f: (SimpleEditorState) -> SimpleEditorState) {}
      }
      scene = ImageComposeScene(400, 100, Density(1f))
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          context.withModifier(Modifier.contextActions(followLink)) { inner ->
            inner.Editor(state.editorData(theme = theme).copy(markup = markup, hyperLinkSelector = TerminalEditorDataFillEditorDataClosure8), simpleEditorModel(cell),
                         Modifier.onFocusChanged { focus -> textFocused = textFocused || focus.hasFocus })
          }
        }
      }
      scene.render()
      // a click on the URL
      scene.sendPointerEvent(PointerEventType.Move, Offset(12f, 5f))
      scene.sendPointerEvent(PointerEventType.Press, Offset(12f, 5f), buttons = PointerButtons(isPrimaryPressed = true), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(12f, 5f), button = PointerButton.Primary)
      scene.render()
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(1, followedAt.size, "Follow Link at $followedAt")
    assertFalse(textFocused, "the terminal's text took the focus")
  }
}
