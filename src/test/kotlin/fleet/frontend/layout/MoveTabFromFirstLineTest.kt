package fleet.frontend.layout

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.editor.SimpleEditorState
import andel.editor.simpleEditor
import andel.text.Text
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ReadScope
import elnovia.StateCell
import elnovia.model.CommonDataKeys
import elnovia.model.Theme
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.text.FontSpec
import fleet.compose.theme.text.TextSpec
import androidx.compose.ui.unit.sp
import elnovia.ui.components.editor.Editor
import elnovia.ui.components.editor.IEditorViewport
import elnovia.ui.components.editor.editorData
import elnovia.ui.components.editor.simpleEditorModel
import elnovia.ui.core.FocusNode
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.layout.recovery.PagesPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class MoveTabFromFirstLineTest {
  private class VarCell(var value: SimpleEditorState) : StateCell<SimpleEditorState> {
    override fun ReadScope.read(): SimpleEditorState = value
    override fun update(f: (SimpleEditorState) -> SimpleEditorState) {
      value = f(value)
    }
  }

  // Move Tab to the Right Split View (and Focus Right Split View) look for the split beside the caret's row; with the
  // caret on the first line of a file its row was placed above the editor's part in sight, and no split was found.
  @Test
  fun `the split to the right is found with the caret on the first line`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
      var viewport: IEditorViewport? = null
      SwingUtilities.invokeAndWait {
        val root = FocusNode.Root("root", "test", isFocused = { true })
        val cell = VarCell(simpleEditor("def f():\n    return 1\n"))
        val scene = ImageComposeScene(300, 200)
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(root) { context -> context.Editor(cell.value.editorData(theme = Theme(mapOf(TextStyleKeys.code to TextSpec(FontSpec("JetBrains Mono", 13.sp, 400), lineHeightScale = 1.7f)))), simpleEditorModel(cell)) }
        }
        scene.render()
        viewport = actionContext(root)[CommonDataKeys.editorViewport]
        scene.close()
      }
      val scope = CoroutineScope(coroutineContext + Job())
      withTimeout(30_000) {
        loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
        val (mainPanel, right, editor) = change {
          val window = createWindow()
          val mainPanel = (window.layout() as FleetWindowLayoutEntity).mainPanel
          val right = openNewSplit(mainPanel, SplitLayout.Horizontal)
          val document = new(DocumentEntity) {
            it[DocumentEntity.textAttr] = Text.makeText("def f():\n    return 1\n")
            it[DocumentEntity.writableAttr] = true
            it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
            it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
          }
          val user = new(UserEntity::class) {
            userId = UserId(UID.random())
            clientId = ClientId(UID.random())
            username = "user"
            firstSeenUTC = 0L
            lastSeenUTC = 0L
            gone = false
          }
          val editor = new(EditorEntity::class) {
            this.document = document
            this.user = user
            visible = true
            focused = true
          }
          new(MultiCaretEntity) {
            val caret = Caret(CaretPosition(6L))
            it[MultiCaretEntity.editorAttr] = editor
            it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
            it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
          }
          Triple(mainPanel, right, editor)
        }
        asOf(transactor().lastKnownDb) {
          assertEquals(right, mainPanel.findRightLeaf(mainPanel.splits.first() as TabGroupEntity, editor, viewport!!))
        }
      }
      scope.coroutineContext[Job]!!.cancel()
    }
}
