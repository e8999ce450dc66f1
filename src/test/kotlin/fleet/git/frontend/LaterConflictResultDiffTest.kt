package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.delete
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.diff.common.buildThreeSideDiff
import fleet.diff.frontend.createDiffEditorEntity
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.Conflict
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.transactor
import fleet.rpc.client.ClientId
import fleet.util.UID
import kotlin.test.Test
import kotlin.time.Duration.Companion.seconds
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class LaterConflictResultDiffTest {
  // Mark Resolved writes the merge view's result into the file only for a conflict whose result has its base-to-result
  // diff, which the conflict worker makes. A conflict resolved earlier in the same file (its conflict entity deleted by
  // the status updater) must not keep the worker from making the diff of the next one.
  @Test
  fun `the conflict worker makes the result diff of a conflict that follows a resolved one`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val transactor = transactor()
      val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/poem.txt", Os.Linux))
      val (repository, user) = transactor.changeBlocking {
        val shared = SharedRepositoryEntity.new {
          it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
          it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
        }
        RepositoryEntity(shared, GitRef.Commit(Oid("0123456789abcdef0123456789abcdef01234567"), "0123456")) to
          new(UserEntity::class) {
            userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
            firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
          }
      }
      fun ChangeScope.conflictDiff(conflict: ConflictEntity): GitConflictDiffEntity {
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
          createDiffEditorEntity(conflict, "side-$i", editor)
        }
        val diff = buildThreeSideDiff(documents[0].text, documents[1].text, documents[2].text)
        return new(GitConflictDiffEntity) {
          it[GitConflictDiffEntity.conflictAttr] = conflict
          it[GitConflictDiffEntity.baseDiffAttr] = diff
          it[GitConflictDiffEntity.resultDiffAttr] = diff
          it[GitConflictDiffEntity.fragmentsMetaAttr] = emptyList()
          it[GitConflictDiffEntity.resolvedFragmentsAttr] = persistentSetOf()
          it[GitConflictDiffEntity.leftEditorAttr] = left
          it[GitConflictDiffEntity.baseEditorAttr] = base
          it[GitConflictDiffEntity.rightEditorAttr] = right
          it[GitConflictDiffEntity.resultEditorAttr] = result
        }
      }
      fun newConflict(sides: Conflict) = transactor.changeBlocking {
        val conflict = new(ConflictEntity) {
          it[ConflictEntity.addressAttr] = address
          it[ConflictEntity.repositoryAttr] = repository
          it[ConflictEntity.sidesAttr] = sides
        }
        conflict to conflictDiff(conflict)
      }
      suspend fun awaitResultDiff(conflictDiff: GitConflictDiffEntity) = withTimeout(20.seconds) {
        while (asOf(transactor.lastKnownDb) { conflictDiff.baseResultDiff } == null) delay(10)
      }
      val worker = launch { updateConflictBaseResultDiff() }
      val (earlier, earlierDiff) = newConflict(Conflict("1", "2", "3"))
      awaitResultDiff(earlierDiff)
      // the file is resolved: the status updater deletes its conflict
      transactor.changeBlocking { delete(earlier) }
      // the next merge conflicts in the same file
      val (_, laterDiff) = newConflict(Conflict("4", "5", "6"))
      awaitResultDiff(laterDiff)
      worker.cancel()
    }
}
