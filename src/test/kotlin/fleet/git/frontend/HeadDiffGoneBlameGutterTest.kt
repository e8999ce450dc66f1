package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.simpleEditor
import andel.intervals.Intervals
import andel.operation.Operation
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.Database
import elnovia.ElnoviaContext
import elnovia.model.components.editor.MarkupData
import elnovia.ui.components.editor.editorData
import fleet.api.UserId
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.compose.theme.components.checkbox.CheckboxState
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

class HeadDiffGoneBlameGutterTest {
  // An open file's editor marks its changes from HEAD in the gutter (the blame extender of every editor reads the
  // document's HEAD diff). A checkout of a branch that lacks the file deletes its diff; the gutter composed again with
  // the diff read before (EntityDoesNotExistException on the AWT thread, the window closed).
  @Test
  fun `an editor's gutter whose head diff was deleted composes again`() {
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
      editor to new(GitDocumentDiff) {
        it[GitDocumentDiff.diffTypeAttr] = DiffType.HEAD
        it[GitDocumentDiff.documentAttr] = document
        it[GitDocumentDiff.headDiffAttr] = new(DocumentDiff) { d ->
          d[DocumentComponentEntity.documentAttr] = document
          d[DocumentDiff.oldDocumentAttr] = document
          d[DocumentDiff.diffAttr] = SideBySideDiff(emptyList())
          d[DocumentDiff.diffOperationAttr] = Operation.empty()
        }
        it[GitDocumentDiff.workingCopyMarkupAttr] = new(DiffEditorMarkup) { m ->
          m[DocumentComponentEntity.documentAttr] = document
          m[DiffEditorMarkup.stateAttr] = DiffEditorMarkupState(Intervals.droppingCollapsed().empty<Long, MarkupData>(),
                                                                Intervals.droppingCollapsed().empty<Long, Int>(),
                                                                Intervals.droppingCollapsed().empty<Long, Int>())
        }
        it[GitDocumentDiff.speculativeFragmentsStateAttr] = emptyMap<Int, CheckboxState>()
        it[GitDocumentDiff.headStagedFragmentsDiffAttr] = emptyList()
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
            val extender = with(GitBlameGutterExtenderProviderImpl()) { ElnoviaContext.Root.provide(state) }
            ElnoviaContext.Root.EditorGutter(state, GutterSide.Left, { null }, extender)
          }
        }
        scene.render()
      }
      db.change { delete(diff.headDiff) }
      db.read {
        state.value = data
        scene.render()
      }
      scene.close()
    }
    assertNull(failure)
  }
}
