package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.editor.Caret
import andel.editor.CaretPosition
import andel.editor.MultiCaretData
import andel.text.Text
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.document.MultiCaretEntity
import fleet.common.user.UserEntity
import fleet.compose.theme.LocalTheme
import fleet.diff.common.buildThreeSideDiff
import fleet.diff.frontend.createDiffEditorEntity
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.db.LocalDurableCells
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.Conflict
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.rpc.client.ClientId
import fleet.themes.DEFAULT_THEME
import fleet.themes.loadFleetTheme
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertContentEquals
import kotlinx.collections.immutable.persistentSetOf

class ConflictViewPopupOfOtherConflictTest {
  // The "all conflicts processed" popup of a conflict resolved earlier (left open: Mark as Resolved does not close it)
  // must not show over the view of a later conflict, whose Mark as Resolved would stage its file with the markers.
  @Test
  fun `the view of a conflict does not show the mark-resolved popup of another conflict`() {
    val kernel = Transactor()
    val pluginScope = PluginScope(FrontendPlugin, kernel)
    fun ChangeScope.conflictDiff(repository: RepositoryEntity, user: UserEntity, name: String): GitConflictDiffEntity {
      val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/$name", Os.Linux))
      val conflict = new(ConflictEntity) {
        it[ConflictEntity.addressAttr] = address
        it[ConflictEntity.repositoryAttr] = repository
        it[ConflictEntity.sidesAttr] = Conflict("1", "2", "3")
      }
      val documents = listOf("one MAIN\n", "one\n", "one OTHER\n", "one\n").map { text ->
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(text)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      val (left, base, right, result) = documents.mapIndexed { i, document ->
        val editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = false }
        new(MultiCaretEntity) {
          val caret = Caret(CaretPosition(0L))
          it[MultiCaretEntity.editorAttr] = editor
          it[MultiCaretEntity.multiCaretDataAttr] = MultiCaretData().addCarets(listOf(caret))
          it[MultiCaretEntity.primaryCaretIdAttr] = caret.caretId
        }
        createDiffEditorEntity(conflict, "$name-$i", editor)
      }
      val diff = buildThreeSideDiff(documents[0].text, documents[1].text, documents[2].text)
      return new(GitConflictDiffEntity) {
        it[GitConflictDiffEntity.conflictAttr] = conflict
        it[GitConflictDiffEntity.baseDiffAttr] = diff
        it[GitConflictDiffEntity.resultDiffAttr] = diff
        it[GitConflictDiffEntity.fragmentsMetaAttr] = makeFragmentsMarkupMeta(diff, documents[0].text, documents[1].text, documents[2].text)
        it[GitConflictDiffEntity.resolvedFragmentsAttr] = persistentSetOf()
        it[GitConflictDiffEntity.leftEditorAttr] = left
        it[GitConflictDiffEntity.baseEditorAttr] = base
        it[GitConflictDiffEntity.rightEditorAttr] = right
        it[GitConflictDiffEntity.resultEditorAttr] = result
      }
    }
    val (earlier, later) = kernel.changeBlocking {
      val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree
      }
      val repository = RepositoryEntity(shared, GitRef.Commit(Oid("0123456789abcdef0123456789abcdef01234567"), "0123456"))
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      conflictDiff(repository, user, "a.txt") to conflictDiff(repository, user, "b.txt")
    }
    fun renderLater(): ByteArray {
      var bytes = ByteArray(0)
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          val scene = ImageComposeScene(600, 200)
          scene.setContent {
            CompositionLocalProvider(LocalTheme provides loadFleetTheme(DEFAULT_THEME), LocalPluginScope provides pluginScope, LocalDurableCells provides HashMap()) {
              ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { context ->
                context.gitConflictView(pluginScope, later, null, 0.dp)
              }
            }
          }
          bytes = scene.render().encodeToData()!!.bytes
          scene.close()
        }
      }
      return bytes
    }
    val alone = renderLater()
    kernel.changeBlocking { createMarkResolvedPopup(earlier) }
    assertContentEquals(alone, renderLater())
  }
}
