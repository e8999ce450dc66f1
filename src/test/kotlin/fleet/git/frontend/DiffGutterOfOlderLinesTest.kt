package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.simpleEditor
import andel.operation.Operation
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.editorData
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.diff.common.SideBySideDiff
import fleet.diff.frontend.DocumentDiff
import fleet.dock.api.ThemeId
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.editor.EditorEntityKey
import fleet.frontend.ui.editor.EditorGutter
import fleet.frontend.ui.editor.GutterSide
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertNull

class DiffGutterOfOlderLinesTest {
  // The editable side of a diff (the conflict view's result, a staged file's Changed Files diff): Ctrl+A and a key make
  // its text one character. The gutter's marks read the editor data's state, so the gutter's body composed again alone,
  // with the visible lines of the text before, against the newer text.
  @Test
  fun `a diff editor's gutter whose text got shorter draws its marks`() {
    val db = Database()
    val (editor, diff) = db.change {
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("line one\nline two\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      editor to new(DocumentDiff) {
        it[DocumentComponentEntity.documentAttr] = document
        it[DocumentDiff.oldDocumentAttr] = document
        it[DocumentDiff.diffAttr] = SideBySideDiff(emptyList())
        it[DocumentDiff.diffOperationAttr] = Operation.empty()
      }
    }
    val theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true))
    fun data(text: String) = simpleEditor(text).editorData(theme = theme).let { it.copy(meta = it.meta.assoc(EditorEntityKey, editor)) }
    val state = mutableStateOf(data("line one\nline two\n"))
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      db.read {
        // the gutter's marks fail in a recomposition, which reports to the scene's handler
        val scene = ImageComposeScene(200, 100, coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, EmptyCoroutineContext)) {
            val extender = with(makeGutterExtenderProviderForDiff(diff)) { ElnoviaContext.Root.provide(state) }
            ElnoviaContext.Root.EditorGutter(state, GutterSide.Left, { null }, extender)
          }
        }
        scene.render()
        state.value = data("h")
        scene.render()
        scene.close()
      }
    }
    assertNull(failure)
  }
}
