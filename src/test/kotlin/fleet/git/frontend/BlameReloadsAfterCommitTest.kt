package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.test.assertFalse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class BlameReloadsAfterCommitTest {
  // Toggle Git Blame shows the blame of the working tree; a commit (or an amend, a pull) moves the branch of HEAD to
  // another commit, and the blame kept showing its lines as "Not Committed Yet".
  @Test
  fun `a shown blame is loaded again when the branch of HEAD moves to another commit`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val scope = CoroutineScope(coroutineContext + Job())
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
    val first = GitRef.Commit(Oid("1".repeat(40)), "1111111")
    val second = GitRef.Commit(Oid("2".repeat(40)), "2222222")
    lateinit var repository: RepositoryEntity
    lateinit var editor: EditorEntity
    change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
        it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
      }
      repository = RepositoryEntity(shared, GitRef.Symbolic("refs/heads/main", first))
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
      editor = new(EditorEntity::class) { this.document = document; this.user = user; visible = true; focused = true }
      toggleGitBlame(this, editor, repository, address, null)
    }
    val kernel = transactor()
    val blame = asOf(kernel.lastKnownDb) { entities(GitBlameEntity.editorAttr, editor).single() }
    // the git watcher's worker of the shown blames
    scope.launch { GitWatcherWatchGitClosure2x1x16()(this) }
    delay(500)
    // the blame loaded, as updateGitBlame marks it
    change { blame[GitBlameEntity.loadedAttr] = true }
    delay(500)
    // a commit: the branch of HEAD, the same head entity, moves to the new commit
    change { (repository.head as GitBranchEntity)[GitBranchEntity.commitAttr] = upsertCommit(repository, second.oid, second.short) }
    withTimeoutOrNull(10_000) { while (asOf(kernel.lastKnownDb) { blame.loaded }) delay(50) }
    val loaded = asOf(kernel.lastKnownDb) { blame.loaded }
    scope.coroutineContext[Job]!!.cancel()
    assertFalse(loaded, "the blame of the former commit is kept")
  }
}
