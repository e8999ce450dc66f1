package fleet.frontend.lang.symbols

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import andel.text.TextRange
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.exists
import elnovia.ElnoviaContext
import fleet.compose.foundation.focusData
import elnovia.model.ActionContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.document.multiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.lang.SymbolTree
import fleet.frontend.lang.SymbolTreeNodeKey
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.GotoPanelAsyncPerformGotoPanelActionClosure1x2
import fleet.frontend.ui.gotoPanel.GotoProvider
import fleet.frontend.ui.gotoPanel.GotoProviderFactory
import fleet.frontend.ui.gotoPanel.goToPanel
import fleet.frontend.ui.layout.DialogDataKeys
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse

class GotoFileSymbolEnterTest {
  @OptIn(InternalComposeUiApi::class)
  // Enter in the query of Go to File Symbol did nothing: the symbol tree neither followed the query with its cursor
  // nor put its confirm where the query's Enter goes, so the caret stayed where it was.
  @Test
  fun `Enter after a query moves the caret to the symbol found`() {
    val kernel = Transactor()
    // The frontend's plugin, in whose scope the dialog closes, without its contributions.
    val plugins = CoroutineScope(KernelContextElement(kernel) + Job())
    runBlocking(KernelContextElement(kernel)) {
      loadPlugins(plugins, listOf(object : Plugin<Unit> {
        override val key = FrontendUiPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {}
      }))
    }
    lateinit var window: WindowEntity
    lateinit var panel: GotoPanel
    lateinit var editor: EditorEntity
    val text = "def shout(w):\n  pass\n\ndef whisper(w):\n  pass\n"
    fun symbol(name: String, start: Int, end: Int) =
      SymbolTree(SymbolTreeNodeKey(name, start.toLong()), name, TextRange(start, end), "$name()", null, TextRange(start + 4, start + 4 + name.length), emptyList())
    val tree = SymbolTree(SymbolTreeNodeKey(null, 0), null, TextRange(0, text.length), null, null, null,
                          listOf(symbol("shout", 0, 20), symbol("whisper", 22, 44)))
    // The panel's File Symbols tab with the tree of that text, as the editor's syntax gives it.
    val symbols = object : GotoProviderFactory<GotoFileSymbolsResult> by GotoFileSymbolProvider.Companion {
      @Composable
      override fun ElnoviaContext.createProvider(actionContext: ActionContext): GotoProvider<GotoFileSymbolsResult> =
        object : GotoProvider<GotoFileSymbolsResult> by GotoFileSymbolProvider(editor) {
          override suspend fun search(queryText: String, options: Map<fleet.frontend.ui.gotoPanel.GotoProviderSearchOption, Boolean>, limit: Int) =
            flowOf(GotoFileSymbolsResult(GotoFileSymbolsTree.Result(tree, null, editor), queryText))
        }
    }
    kernel.changeBlocking {
      window = createWindow()
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(text.length.toLong()))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      panel = new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(ActionContext(), "", listOf(symbols), this))
    }
    fun typed(c: Char) = KeyEvent(Key.A, KeyEventType.KeyDown, codePoint = c.code, nativeEvent = java.awt.event.KeyEvent(
      java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, c))
    lateinit var scene: ImageComposeScene
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 300)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window, LocalDurableCells provides HashMap()) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              // the panel stands in its dialog, which choosing a symbol closes
              val dialog = Modifier.focusData { put(DialogDataKeys.DialogEntity, panel); put(DialogDataKeys.allowCloseOnCancel, Unit) }
              Box(Modifier.focusRequester(requester).then(dialog).focusGroup()) { it.goToPanel(panel) }
            }
          }
        }
        scene.render()
        requester.requestFocus()
      }
    }
    fun frame() {
      Thread.sleep(50)
      SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    }
    fun caret() = asOf(kernel.lastKnownDb) { editor.multiCaretEntity.multiCaretData.carets.single().offset }
    frame()
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { for (c in "whis") scene.sendKeyEvent(typed(c)) } }
    repeat(20) { frame() }
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.sendKeyEvent(KeyEvent(Key.Enter, KeyEventType.KeyDown)) } }
    var frames = 0
    while (caret() == text.length.toLong() && frames++ < 60) frame()
    // the caret is on the name of whisper, and the panel closed
    assertEquals(26L, caret())
    while (asOf(kernel.lastKnownDb) { panel.exists() } && frames++ < 60) frame()
    assertFalse(asOf(kernel.lastKnownDb) { panel.exists() })
    SwingUtilities.invokeAndWait { scene.close() }
    plugins.cancel()
    kernel.close()
  }
}
