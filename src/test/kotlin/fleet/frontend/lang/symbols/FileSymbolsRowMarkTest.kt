package fleet.frontend.lang.symbols

import andel.AnchorStorage
import andel.EditLog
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
import androidx.compose.ui.graphics.toComposeImageBitmap
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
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
import fleet.frontend.ui.layout.window.LocalWindowEntity
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlinx.coroutines.flow.flowOf
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertTrue

class FileSymbolsRowMarkTest {
  @OptIn(InternalComposeUiApi::class)
  // Go To › File Symbols marked no row: Down and Up moved the tree's cursor, but the symbol rows were drawn without the
  // tree item's decoration, which paints the cursor and the selection.
  @Test
  fun `the symbol that Down chooses is marked`() {
    val kernel = Transactor()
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
      panel = new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(ActionContext(), "", listOf(symbols), this))
    }
    lateinit var scene: ImageComposeScene
    val requester = FocusRequester()
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 300)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, kernel), LocalWindowEntity provides window, LocalDurableCells provides HashMap()) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
              Box(Modifier.focusRequester(requester).focusGroup()) { it.goToPanel(panel) }
            }
          }
        }
        scene.render()
        requester.requestFocus()
      }
    }
    // The heights at which the right end of the panel (where no text stands) is painted otherwise than at its bottom.
    fun marked(): List<Int> {
      var marked = emptyList<Int>()
      repeat(20) {
        Thread.sleep(50)
        SwingUtilities.invokeAndWait {
          asOf(kernel.lastKnownDb) {
            val pixels = scene.render().toComposeImageBitmap().toPixelMap()
            marked = (0 until 290).filter { pixels[470, it] != pixels[470, 280] }
          }
        }
      }
      return marked
    }
    fun down() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown)) } }
    val before = marked()
    down()
    val first = marked()
    down()
    val second = marked()
    // each Down marks a row of its own, the next below
    val shout = first - before.toSet()
    val whisper = second - before.toSet()
    assertTrue(shout.isNotEmpty() && whisper.isNotEmpty() && whisper.min() > shout.max(), "rows marked after each Down: $shout, $whisper")
    SwingUtilities.invokeAndWait { scene.close() }
    kernel.close()
  }
}
