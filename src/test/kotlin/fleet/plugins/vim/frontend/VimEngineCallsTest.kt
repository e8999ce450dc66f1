package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import fleet.frontend.editor.actions.EditorFoldingActionId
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

class VimEngineCallsTest {
  // asked for before any insert, outside an edit, it failed for want of a change instead of being made at the caret
  @Test
  fun `the insert start asked for first is made at the caret`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor("ab cd", caretOffset = 3L) }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val vimEditor = asOf(kernel.lastKnownDb) { FleetMutableVimEditor(editor.editorModel(vimPluginScope(), false), null, null) }
    val start = vimThread.submit<Int> { asOf(kernel.lastKnownDb) { (vimEditor.primaryCaret() as FleetVimCaret).getVimInsertStart().startOffset } }.get()
    assertEquals(3, start)
    scope.cancel()
  }

  // Vim's expand-fold looked up the collapse action's id
  @Test
  fun `the expand region action is the editor's expand folding`() {
    assertEquals(EditorFoldingActionId.ExpandFolding.id.id, FleetActionExecutor().ACTION_EXPAND_REGION)
  }
}
