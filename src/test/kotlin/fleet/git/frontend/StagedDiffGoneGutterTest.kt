package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.simpleEditor
import andel.operation.Operation
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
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

class StagedDiffGoneGutterTest {
  // A file's Changed Files diff marks the lines of its staged diff in the gutter of its working copy. A commit takes
  // everything staged, and the diff worker deletes the staged diff; the editor then composed again (its head diff changed
  // too) with the marks made before, of the deleted diff (EntityDoesNotExistException on the AWT thread, the window
  // closed).
  @Test
  fun `a diff editor's gutter whose diff was deleted composes again`() {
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
    val data = simpleEditor("line one\nline two\n").editorData(theme = theme).let { it.copy(meta = it.meta.assoc(EditorEntityKey, editor)) }
    val state = mutableStateOf(data, neverEqualPolicy())
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      val scene = ImageComposeScene(200, 100, coroutineContext = CoroutineExceptionHandler { _, e -> failure = e })
      db.read {
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(FrontendUiPlugin, EmptyCoroutineContext)) {
            val extender = with(makeGutterExtenderProviderForDiff(diff)) { ElnoviaContext.Root.provide(state) }
            ElnoviaContext.Root.EditorGutter(state, GutterSide.Left, { null }, extender)
          }
        }
        scene.render()
      }
      db.change { delete(diff) }
      db.read {
        state.value = data
        scene.render()
      }
      scene.close()
    }
    assertNull(failure)
  }
}
