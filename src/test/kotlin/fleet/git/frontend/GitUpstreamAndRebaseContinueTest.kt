package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Database
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entities
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitFileStatus
import fleet.git.protocol.GitHostApi
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsBranch
import fleet.git.protocol.VcsBranchType
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta
import fleet.git.protocol.VcsRemoteBranch
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.kernel.waitForNotNull
import fleet.rpc.core.Blob
import java.lang.reflect.Proxy
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlin.test.assertTrue
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking

class GitUpstreamAndRebaseContinueTest {
  private val old = GitRef.Commit(Oid("1111111111111111111111111111111111111111"), "1111111")
  private val new = Oid("2222222222222222222222222222222222222222")
  private val main = VcsBranch("refs/heads/main", old.oid, old.short, VcsBranchType.Local,
                               VcsRemoteBranch("refs/remotes/origin/main", "origin"), 0L, 0L, 0L)
  private val originMain = VcsBranch("refs/remotes/origin/main", new, "2222222", VcsBranchType.Remote, null, 0L, 0L, 1L)

  private fun ChangeScope.repository(): RepositoryEntity {
    val worktree = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val shared = SharedRepositoryEntity.new {
      it[SharedRepositoryEntity.WorktreeAttr] = worktree
      it[SharedRepositoryEntity.DotGitPathAttr] = worktree
    }
    return RepositoryEntity(shared, old)
  }

  // The head watcher makes the branch entity of HEAD: it tracks the remote branch the branches state names, so the
  // changes view shows the branch's upstream (with Push, Pull, incoming commits) rather than "push to a new branch".
  @Test
  fun `the head branch tracks its upstream`() {
    val db = Database()
    val head = db.change {
      val repo = repository()
      GitBranchesState.new {
        it[GitBranchesState.repositoryAttr] = repo
        it[GitBranchesState.localBranchesAttr] = GitBranchesState.GitBranchesWithIndex(listOf(main))
        it[GitBranchesState.remoteBranchesAttr] = GitBranchesState.GitBranchesWithIndex(listOf(originMain))
      }
      createHeadEntity(this, repo, GitRef.Symbolic("refs/heads/main", old))
    }
    db.read { assertEquals("origin/main", assertIs<GitBranchEntity>(head).upstreamName) }
  }

  // A push or a fetch moves the remote branch: its entity follows the branches the git host reports, so the sync
  // lists of the changes view are read again.
  @Test
  fun `branch entities follow the reported branches`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (repo, holder) = change {
      val repo = repository()
      upsertBranch(repo, originMain.refname, old, local = false)
      repo to GitBranchesState.new {
        it[GitBranchesState.repositoryAttr] = repo
        it[GitBranchesState.localBranchesAttr] = GitBranchesState.GitBranchesWithIndex()
        it[GitBranchesState.remoteBranchesAttr] = GitBranchesState.GitBranchesWithIndex()
      }
    }
    val api = Proxy.newProxyInstance(GitHostApi::class.java.classLoader, arrayOf(GitHostApi::class.java)) { _, method, _ ->
      if (method.name == "branches") flowOf(listOf(main, originMain)) else error("not used: ${method.name}")
    } as GitHostApi
    GitWatcherWatchBranchesClosure3x1(api, repo, holder)(this)
    asOf(transactor().lastKnownDb) {
      val remote = entities(GitBranchEntity.refnameAttr, originMain.refname).single()
      assertEquals(new, remote.commit()!!.id)
    }
  }

  // While a rebase stands on a resolved conflict, Commit commits the resolution and continues the rebase.
  @Test
  fun `commit during a rebase continues it`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val author = VcsAuthor("User", "u@x")
    val picked = VcsCommit(new, "2222222", listOf(old.oid), VcsCommitMeta("local line3", "", author, 0L))
    val repo = change {
      val repo = repository()
      repo[RepositoryEntity.gitUserAttr] = author
      repo[RepositoryEntity.inProgressOperationAttr] = InProgressOperation.Rebase(picked, picked, "refs/heads/main")
      new(ChangesViewSettingsEntity) {
        it[ChangesViewSettingsEntity.groupBySettingsAttr] = GroupBySettings()
        it[ChangesViewSettingsEntity.commitSettingsAttr] = CommitSettings()
      }
      val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val message = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("local line3")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = log
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      new(GitCommitMessageEntity) { it[GitCommitMessageEntity.contentAttr] = message }
      repo
    }
    PluginScope(GitPlugin, EmptyCoroutineContext).doCommit(listOf(repo))
    val command = asOf(transactor().lastKnownDb) { repo.executor.commandsQueue }.tryReceive().getOrThrow()
    assertEquals("rebase", assertIs<GitCommand.Continue>(command).operation)
    assertEquals("local line3", command.message)
  }

  // A resolved conflict is staged right after its text is written into the file's document: git adds the file only
  // once that text is saved, not the conflict markers still on disk.
  @Test
  fun `a file is staged after its unsaved edits are saved`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
    val (repo, file, status) = change {
      val repo = repository()
      val document = new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText("resolved")
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
      val editLog = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
      val file = new(DocumentFileEntity::class) {
        this.document = document
        fileAddress = address
        editLogEntity = editLog
        operationsSinceLastSave = OTStorage.empty
        // unsaved: the line separator was changed
        savedLineSeparator = LineEnding.LF
        lineSeparator = LineEnding.CRLF
        readCharset = DetectedCharset.Charset("UTF-8")
        writeCharset = DetectedCharset.Charset("UTF-8")
        hashToOverwrite = Blob(ByteArray(0))
        writeCount = 0L
      }
      val status = new(FileStatusEntity) {
        it[FileStatusEntity.repoAttr] = repo
        it[FileStatusEntity.addressAttr] = address
        it[FileStatusEntity.gitStagedAttr] = GitStatusWithTimestamp(GitFileStatus.Conflict)
        it[FileStatusEntity.gitUnstagedAttr] = GitStatusWithTimestamp(GitFileStatus.Conflict)
        it[FileStatusEntity.speculativeStagedAttr] = GitStatusWithTimestamp(GitFileStatus.Conflict)
        it[FileStatusEntity.speculativeUnstagedAttr] = GitStatusWithTimestamp(GitFileStatus.Conflict)
      }
      Triple(repo, file, status)
    }
    val queue = asOf(transactor().lastKnownDb) { repo.executor.commandsQueue }
    val staging = launch { toggleStatus(listOf(status), stage = true, includeConflicts = true) }
    delay(200)
    assertTrue(queue.isEmpty, "staged before the file was saved")
    // the save of the document is done
    change { file.lineSeparator = LineEnding.LF }
    staging.join()
    assertIs<GitCommand.Stage>(queue.tryReceive().getOrThrow())
  }

  // A branch switch (both branches on one commit, no remote): the unsynced commits of the new head come in a list made
  // for it, which the view loads as at a start; the list of the old head, only repointed and emptied, was never loaded
  // again (the view loads a list when it first shows it or when the commit of its branch moves) and showed ↑0.
  @Test
  fun `after a branch switch the unsynced commits are a new list of the new head`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val (repo, syncLists) = change {
      val repo = repository()
      repo[RepositoryEntity.headAttr] = createHeadEntity(this, repo, GitRef.Symbolic("refs/heads/main", old))
      repo to new(GitSyncListsEntity) { it[GitSyncListsEntity.repositoryAttr] = repo }
    }
    val worker = launch { createSyncLists() }
    val mainList = waitForNotNull { syncLists.outgoing }
    change { GitHeadWatcherWatchRepositoryHeadsClosure3x1x5x3(repo, GitRef.Symbolic("refs/heads/feature", old), null, null)(this) }
    val featureList = waitForNotNull { syncLists.outgoing?.takeIf { (it.ref as? GitBranchEntity)?.refname == "refs/heads/feature" } }
    assertTrue(featureList != mainList, "the list of main was repointed at feature")
    worker.cancel()
  }
}
