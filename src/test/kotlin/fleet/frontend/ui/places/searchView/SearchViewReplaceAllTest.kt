package fleet.frontend.ui.places.searchView

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import fleet.common.user.UserEntity
import fleet.api.UserId
import fleet.rpc.client.ClientId
import fleet.util.UID

class SearchViewReplaceAllTest {
  // Find in Files › Open in Tab with the Replace option on opened a search tab with no replacement and no Replace All:
  // our searchView left out the first commit's replacement row (SearchReplacement) that its header shows in replace mode.
  @Test
  fun `a search tab in replace mode replaces all with its replacement`() {
    val kernel = Transactor()
    lateinit var document: DocumentEntity
    val (view, settings) = kernel.changeBlocking {
      document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("foo foo\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val editor = new(EditorEntity::class) {
        this.document = document
        // an editor has its user, whose undo log its commands write
        this.user = new(UserEntity::class) {
          userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
          firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
        }
      }
      new(MultiCaretEntity) {
        val caret = Caret(CaretPosition(0L))
        it[MultiCaretEntity.editorAttr] = editor
        it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
        it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
      }
      newSearchView(TextSearchQuery("foo"), "qux", SearchMode.REPLACE)
    }
    val job = Job()
    val pluginScope = PluginScope(FrontendUiPlugin, kernel + job)
    // replacing in an open document holds it through the frontend plugin's scope
    runBlocking(KernelContextElement(kernel)) {
      loadPlugins(CoroutineScope(KernelContextElement(kernel) + job), listOf(object : Plugin<Unit> {
        override val key = FrontendPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {}
      }))
    }
    lateinit var scene: ImageComposeScene
    fun frame(body: () -> Unit = {}) = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { body(); scene.render() } }
    frame {
      scene = ImageComposeScene(600, 200)
      scene.setContent {
        CompositionLocalProvider(LocalPluginScope provides pluginScope, effectCoroutineContextCompositionLocal provides kernel) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
            context.searchView(pluginScope, view, settings)
          }
        }
      }
    }
    // a click on Replace All, at the end of the replacement's input under the query's
    frame {
      for (type in listOf(PointerEventType.Press, PointerEventType.Release)) {
        scene.sendPointerEvent(type, Offset(170f, 56f), button = PointerButton.Primary)
      }
    }
    var text = ""
    for (i in 0 until 40) {
      text = asOf(kernel.lastKnownDb) { document.text.toString() }
      if (text != "foo foo\n") break
      Thread.sleep(50)
    }
    SwingUtilities.invokeAndWait { scene.close() }
    job.cancel()
    kernel.close()
    assertEquals("qux qux\n", text)
  }
}
