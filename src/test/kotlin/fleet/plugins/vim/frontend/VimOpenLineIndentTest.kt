package fleet.plugins.vim.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.ui.events.HandlerScope
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.document.documentMetaContributor
import fleet.frontend.editor.plainTextLanguageId
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.LangPlugin
import fleet.frontend.lang.typingAssist.plainTextTypingAssists
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class VimOpenLineIndentTest {
  // o opened its line with a bare line break, at column 1 under an indented line, where the editor's Enter indents it
  @Test
  fun `o opens the line below as the editor's Enter does, with its indent`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking {
      // a plain text document, with plain text's typing assists (Enter keeps the line's indent)
      ContributionScopeImpl(this, PluginScope(LangPlugin, EmptyCoroutineContext)).run {
        documentMetaContributor { BoundedOpenMap.empty<andel.editor.DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, plainTextLanguageId) }
        typingAssists(plainTextLanguageId, plainTextTypingAssists)
      }
      fileEditor("ab\n  cd")
    }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    listOf("j", "o", "X", "<Esc>").forEach { key ->
      asOf(kernel.lastKnownDb) {
        HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model).put(FleetDataKeys.lastEditorEntity, editor))
          .handleKey(vimPluginScope(), key, FleetMutableVimEditor(model, null, null))
      }
      vimThread.submit {}.get()
    }
    assertEquals("ab\n  cd\n  X", asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    scope.cancel()
  }

  // O in a file whose language has no indenter (plain text) opened its line at column 1 above an indented line
  @Test
  fun `O above an indented line of plain text takes that line's indent`() {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor("ab\n  cd") }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    listOf("j", "O", "X", "<Esc>").forEach { key ->
      asOf(kernel.lastKnownDb) {
        HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model).put(FleetDataKeys.lastEditorEntity, editor))
          .handleKey(vimPluginScope(), key, FleetMutableVimEditor(model, null, null))
      }
      vimThread.submit {}.get()
    }
    assertEquals("ab\n  X\n  cd", asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    scope.cancel()
  }
}
