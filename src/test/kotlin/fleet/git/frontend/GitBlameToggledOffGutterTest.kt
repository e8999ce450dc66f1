package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.simpleEditor
import andel.text.Text
import andel.text.textLine
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.entities
import elnovia.ElnoviaContext
import elnovia.ui.components.editor.editorData
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.UserId
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.diff.frontend.DiffChunk
import fleet.dock.api.ThemeId
import fleet.frontend.ui.editor.GutterExtender
import fleet.frontend.ui.editor.LineMetrics
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.themes.FleetTheme
import fleet.themes.loadFleetTheme
import fleet.rpc.client.ClientId
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull

class GitBlameToggledOffGutterTest {
  // Toggling blame off deletes its entity; the gutter may draw its lines again with the line extender made with that
  // blame before it makes one without it.
  @Test
  fun `a gutter line drawn with a blame that was toggled off reads nothing of it`() {
    val db = Database()
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
    val editor = db.change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
        it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
      }
      val repository = RepositoryEntity(shared, GitRef.Commit(Oid("0123456789abcdef0123456789abcdef01234567"), "0123456"))
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("one\n")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      toggleGitBlame(this, editor, repository, address, null)
      editor
    }
    val blame = db.read { entities(GitBlameEntity.editorAttr, editor).single() }
    db.change { toggleGitBlame(this, editor, blame.repository, address, null) }

    val data = simpleEditor("one\n").editorData(theme = loadFleetTheme(FleetTheme(ThemeId("dark"), isBundled = true)))
    val line = data.linesLayout.lines(0L).first()
    val visibleLine = GutterExtender.VisibleLine(line, data.text.textLine(0L), LineMetrics(20.dp, 0.dp, 0.dp), emptySequence(),
                                                 mutableStateOf(null), 0.dp, 0.dp, 20.dp)
    val extender = GitGutterGitBlameGutterExtenderProviderImplClosure1x2x1x1(
      blame, null, DiffChunk.same(0L, 0L), editor, data, true, 100.dp, 50.dp, listOf(line), emptyMap(), emptyMap())
    var failure: Throwable? = null
    SwingUtilities.invokeAndWait {
      db.read {
        val scene = ImageComposeScene(100, 20)
        failure = runCatching { scene.setContent { extender(ElnoviaContext.Root, visibleLine) } }.exceptionOrNull()
        scene.close()
      }
    }
    assertNull(failure)
  }
}
