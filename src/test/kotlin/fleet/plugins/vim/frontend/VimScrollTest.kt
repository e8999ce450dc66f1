package fleet.plugins.vim.frontend

import andel.editor.EditorScrollCommand
import andel.editor.EditorScrollKind
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.DpRect
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.LineWithinViewport
import elnovia.ui.components.editor.MonospacedFontMetrics
import elnovia.ui.components.editor.PositionWithinViewport
import elnovia.ui.events.HandlerScope
import fleet.frontend.editor.layout
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class VimScrollTest {
  // zt (and zz, zb, Ctrl+E, the pages) scrolled nothing: the file's editor dropped the scroll requests that Vim makes in it
  @Test
  fun `zt asks the editor's view to show the caret's line at its top`() = withVim("one\ntwo\nthree", listOf("j", "z", "t")) { _, scroll ->
    assertEquals(4L to EditorScrollKind.Exact, scroll()?.let { it.from to it.yKind })
  }

  // Ctrl+D (and Ctrl+U, Ctrl+F, Ctrl+B) left the caret where it was: the editor gave its lone caret a new id where Vim
  // drops the other carets, and Vim then moved the caret of the id it had
  @Test
  fun `Ctrl+D moves the caret down by half the lines in sight`() = withVim((1..9).joinToString("\n") { "l$it" }, listOf("<C-D>"), tenLines) { caret, _ ->
    // from the view's first line, line 0, half its 10 lines and one: the start of line 6
    assertEquals(18L, caret())
  }

  /** The view of a text of lines 3 characters long, 20 high, 10 of them in sight from the first. */
  private val tenLines = object : IEditorViewport {
    override val width = 400.dp
    override val viewportRect = DpRect(0.dp, 0.dp, 400.dp, 200.dp)
    override val lineHeight = 20.dp
    override fun pointToOffset(point: DpOffset, snapToLeft: Boolean) = PositionWithinViewport(3L * (point.y / 20.dp).toInt(), true)
    override fun offsetToPoint(offset: Long) = DpOffset(0.dp, 20.dp * (offset / 3).toInt())
    override fun lineAtOffset(offset: Long): LineWithinViewport? = null
    override fun linesCount() = 10L
  }

  /** Types [keys] into a file's editor of [content], whose view shows [viewport]; [check] reads its moved caret and scroll request once they come. */
  private fun withVim(content: String, keys: List<String>, viewport: IEditorViewport? = null,
                      check: (caret: () -> Long, scroll: () -> EditorScrollCommand?) -> Unit) {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor(content) }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    asOf(kernel.lastKnownDb) {
      val fontMetrics = MonospacedFontMetrics(13.dp, 8.dp, 20.dp, 3.dp)
      keys.forEach { HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model)).handleKey(vimPluginScope(), it, FleetMutableVimEditor(model, viewport, fontMetrics)) }
    }
    vimThread.submit {}.get()
    // Vim's scrolls change the editor in changes of their own, after the key
    fun <T : Any> settled(read: () -> T?): T? = (1..50).firstNotNullOfOrNull { read() ?: run { Thread.sleep(100); null } }
    check({ settled { model.editor.multiCaret.primaryCaret.offset.takeIf { it != 0L } } ?: 0L },
          { settled { asOf(kernel.lastKnownDb) { editor.layout?.scrollCommand }?.takeIf { it.timestamp > 0 } } })
    scope.cancel()
  }
}
