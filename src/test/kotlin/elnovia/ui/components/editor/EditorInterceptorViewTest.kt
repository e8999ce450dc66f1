package elnovia.ui.components.editor

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import andel.editor.SimpleEditorState
import andel.editor.setCaretAtOffset
import andel.editor.simpleEditor
import andel.text.line
import andel.text.textLine
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.ActionPresentation
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.Propagate
import elnovia.model.Theme
import elnovia.ui.components.scroll
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.events.HandlerScope
import fleet.compose.foundation.input.InputEvent
import elnovia.windowManagement.extensions.Keys
import elnovia.windowManagement.extensions.key
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

/** An editor of 100 lines in a scroll 200 high, as a file's editor with an input interceptor (Vim's) is shown. */
class EditorInterceptorViewTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // with Vim on, Page Down did the editor's own Move Caret One Page Down, not Vim's page: the text area gave the key to
  // the keymap and never to the input interceptor, which the window gives each key first
  @Test
  fun `Page Down goes to the editor's input interceptor before the keymap`() {
    var intercepted: Any? = null
    val performed = withEditor(interceptor = { _, event, _, _, _ -> intercepted = (event as? InputEvent.RawKeyboardInput)?.keyboardInputEvent?.key; Propagate.STOP })
    assertEquals(Keys.pageDown to null, intercepted to performed)
  }

  // Vim's Ctrl+D went half the file down, Ctrl+F to its end: the viewport that the input interceptor was given held every
  // line of the text, and Vim takes its lines for those in sight
  @Test
  fun `the input interceptor's viewport holds the lines in sight`() {
    var lines = 0L to 0f
    // the rows in sight in a text area 200 high, each as high as "line 2" starts below the first
    withEditor(interceptor = { _, _, _, viewport, _ -> lines = viewport.linesCount() to viewport.offsetToPoint(7)!!.y.value; Propagate.STOP })
    assertEquals(kotlin.math.ceil(200f / lines.second).toLong(), lines.first)
  }

  // zt left the view as it was while the caret's line was in sight, Ctrl+F brought the next page's first line only to the
  // bottom: the view brought the range of a scroll request into view as little as showed it, whatever its kind (Exact:
  // at the top); here the caret moves onto the line too, as with Ctrl+F
  @Test
  fun `a scroll request of its kind Exact shows its line at the top`() {
    val viewport = withEditor { model -> model.mutate {
      val line = document.text.view().textLine(49.line)
      scrollTo(EditorScrollCommand(line.fromChar, line.toChar, EditorScrollKind.Exact, EditorScrollKind.Exact, false, 1L))
      setCaretAtOffset(line.fromChar)
    } }
    // "line 50" starts at 9 * 7 + 40 * 8; the scroll moves by whole pixels
    assertEquals(viewport!!.offsetToPoint(383)!!.y.value, viewport.viewportRect!!.top.value, 1.5f)
  }

  // with sticky lines shown, Up moved the caret under them: the editor's actions ask for a scroll Padded by the sticky
  // lines' count (the first commit's StickyLinesView puts it into their context), and the view brought the caret's line
  // into view as little as showed it, at the top under the sticky lines
  @Test
  fun `a scroll request of its kind Padded keeps as many lines above its line in sight`() {
    lateinit var lineStart: (Int) -> Long
    val viewport = withEditor(change = { model -> model.mutate {
      lineStart = { n -> document.text.view().textLine((n - 1).line).fromChar }
      scrollTo(EditorScrollCommand(lineStart(50), lineStart(50), EditorScrollKind.Exact, EditorScrollKind.Exact, false, 1L))
      setCaretAtOffset(lineStart(50))
    } }, then = { model -> model.mutate {
      // Up from line 50 with two sticky lines over the top of the view
      scrollTo(EditorScrollCommand(lineStart(49), lineStart(49), EditorScrollKind.Smallest, EditorScrollKind.Padded(2, 2), false, 2L))
      setCaretAtOffset(lineStart(49))
    } })
    // line 47, two lines above the caret's, is the first in sight (the scroll moves by whole pixels)
    val top = viewport!!.viewportRect!!.top.value
    assertTrue(top > viewport.offsetToPoint(lineStart(46))!!.y.value && top <= viewport.offsetToPoint(lineStart(47))!!.y.value + 1.5f,
               "top $top, line 47 at ${viewport.offsetToPoint(lineStart(47))!!.y.value}")
  }

  // with sticky lines shown, Find's Enter left a match at the very top, under them: Find asks for a scroll of its kind
  // GoldenRatio, which the first commit's editor scroll places in the middle of the view even when in sight (Ratio with
  // its default ratio), and the view brought the match into view as little as showed it
  @Test
  fun `a scroll request of its kind GoldenRatio shows its range in the middle of the view`() {
    lateinit var lineStart: (Int) -> Long
    val viewport = withEditor(change = { model -> model.mutate {
      lineStart = { n -> document.text.view().textLine((n - 1).line).fromChar }
      scrollTo(EditorScrollCommand(lineStart(50), lineStart(50), EditorScrollKind.Exact, EditorScrollKind.Exact, false, 1L))
      setCaretAtOffset(lineStart(50))
    } }, then = { model -> model.mutate {
      // the next match, "line 51" on the top line but one, selected as Find's Enter selects it
      scrollTo(EditorScrollCommand(lineStart(51), lineStart(51) + 7, EditorScrollKind.Gravitate, EditorScrollKind.GoldenRatio, false, 2L))
      setCaretAtOffset(lineStart(51))
    } })
    // the middle of line 51 in the middle of the 200 high view (the scroll moves by whole pixels)
    val middle = (viewport!!.offsetToPoint(lineStart(51))!!.y.value + viewport.offsetToPoint(lineStart(52))!!.y.value) / 2
    assertEquals(middle - 100f, viewport.viewportRect!!.top.value, 1.5f)
  }

  /**
   * Shows the editor, runs [change] on its model and shows it again (frames for a second), and so [then], then presses
   * Page Down; gives the viewport of the keymap's Page Down action, if it was performed.
   */
  @OptIn(InternalComposeUiApi::class)
  private fun withEditor(interceptor: ((HandlerScope, InputEvent, EditorModel, IEditorViewport, MonospacedFontMetrics) -> Propagate)? = null,
                         change: (EditorModel) -> Unit = {}, then: (EditorModel) -> Unit = {}): IEditorViewport? {
    val cell = VarCell(simpleEditor((1..100).joinToString("\n") { "line $it" }))
    val model = simpleEditorModel(cell)
    var viewport: IEditorViewport? = null
    val pageDown = Action(ActionId("page-down"), presentation = ActionPresentation("Page Down"), triggers = setOf(CommonTrigger.PageDown),
                          perform = { context -> viewport = context[CommonDataKeys.editorViewport]; Propagate.STOP })
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      val data = mutableStateOf(cell.value.editorData(theme = Theme(emptyMap()), inputInterceptor = interceptor))
      val scene = ImageComposeScene(300, 200)
      scene.setContent {
        ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
          Box(Modifier.focusData { put(CommonDataKeys.editorModel, model) }.contextActions(pageDown)) {
            context.scroll { Editor(data.value, model, Modifier.focusRequester(requester)) }
          }
        }
      }
      scene.render()
      requester.requestFocus()
      change(model)
      data.value = cell.value.editorData(theme = Theme(emptyMap()), inputInterceptor = interceptor)
      for (frame in 1..60) scene.render(frame * 16_000_000L)
      then(model)
      data.value = cell.value.editorData(theme = Theme(emptyMap()), inputInterceptor = interceptor)
      for (frame in 61..120) scene.render(frame * 16_000_000L)
      scene.sendKeyEvent(KeyEvent(Key.PageDown, KeyEventType.KeyDown))
      scene.render(2_000_000_000L)
      scene.close()
    }
    return viewport
  }
}
