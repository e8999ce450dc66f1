package fleet.git.frontend

import com.jetbrains.rhizomedb.Database
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta
import kotlin.test.Test
import kotlin.test.assertEquals

class MergeOffersNoSkipTest {
  // git merge has no --skip: the Git tab offered Skip during a merge, and it failed with "unknown option `skip'".
  @Test
  fun `a merge in progress offers commit and abort, a cherry-pick skip too`() {
    val head = GitRef.Commit(Oid("1111111111111111111111111111111111111111"), "1111111")
    val merged = VcsCommit(Oid("2222222222222222222222222222222222222222"), "2222222", listOf(head.oid),
                           VcsCommitMeta("feat", "", VcsAuthor("User", "u@x"), 0L))
    fun actions(operation: InProgressOperation): List<String> = Database().let { db ->
      val repo = db.change {
        val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
        val shared = SharedRepositoryEntity.new {
          it[SharedRepositoryEntity.WorktreeAttr] = worktree
          it[SharedRepositoryEntity.DotGitPathAttr] = worktree
        }
        RepositoryEntity(shared, head).also { it[RepositoryEntity.inProgressOperationAttr] = operation }
      }
      db.read { commitViewActions(setOf(repo), amend = false, selectedCount = 0, conflictsCount = 1).map { it.name } }
    }
    assertEquals(listOf("Commit", "Abort"), actions(InProgressOperation.Merge(merged)))
    assertEquals(listOf("Commit", "Skip", "Abort"), actions(InProgressOperation.CherryPick(merged)))
  }
}
