package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import java.io.File
import java.nio.file.Files
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertIs
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class CherryPickSequenceContinueTest {
  // `git cherry-pick` of three commits stopped on a conflict in the second: Commit of the resolution in the Git tab
  // committed it and left the third unpicked, the sequence standing with no operation shown in the tab.
  @Test
  fun `commit during a cherry-pick of several commits picks the rest`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("cherry-pick").toFile()
    fun git(vararg args: String, ok: Boolean = true): String {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, "-c", "user.name=t", "-c", "user.email=t@t", *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0 || !ok) { output }
      return output.trim()
    }
    git("init", "-q", "-b", "main")
    fun commit(file: String, text: String, message: String) { dir.resolve(file).writeText(text); git("add", file); git("commit", "-q", "-m", message) }
    commit("a.txt", "1\n", "init")
    git("checkout", "-q", "-b", "feature")
    commit("b.txt", "b\n", "add b"); commit("a.txt", "feature\n", "feature a"); commit("c.txt", "c\n", "add c")
    git("checkout", "-q", "main")
    commit("a.txt", "main\n", "main a")
    git("cherry-pick", "feature~2", "feature~1", "feature", ok = false)
    dir.resolve("a.txt").writeText("both\n"); git("add", "a.txt")
    val head = Oid(git("rev-parse", "HEAD"))
    val gitPath = System.getenv("PATH").split(File.pathSeparator).map { File(it, "git") }.first { it.canExecute() }

    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.path, Os.Linux))
    val author = VcsAuthor("t", "t@t")
    val picked = VcsCommit(Oid(git("rev-parse", "feature~1")), "feature", listOf(head), VcsCommitMeta("feature a", "", author, 0L))
    val repository = change {
      val shared = SharedRepositoryEntity.new {
        it[SharedRepositoryEntity.WorktreeAttr] = worktree
        it[SharedRepositoryEntity.DotGitPathAttr] = worktree.resolveChild(".git")
      }
      RepositoryEntity(shared, GitRef.Commit(head, head.oid.take(7))).also { repo ->
        repo[RepositoryEntity.gitUserAttr] = author
        repo[RepositoryEntity.inProgressOperationAttr] = InProgressOperation.CherryPick(picked)
        new(ChangesViewSettingsEntity) {
          it[ChangesViewSettingsEntity.groupBySettingsAttr] = GroupBySettings()
          it[ChangesViewSettingsEntity.commitSettingsAttr] = CommitSettings()
        }
        val message = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("feature a")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { e -> e[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        new(GitCommitMessageEntity) { it[GitCommitMessageEntity.contentAttr] = message }
      }
    }
    PluginScope(GitPlugin, EmptyCoroutineContext).doCommit(listOf(repository))
    val (command, executor) = asOf(transactor().lastKnownDb) { repository.executor.let { it.commandsQueue.tryReceive().getOrThrow() to it } }
    withTimeout(30_000) {
      GitQueueExecuteGitCommandsClosure4x1(assertIs<GitCommand.Continue>(command), GitBinary(host, ProtocolPath.of(gitPath.path, Os.Linux)), executor)(
        fleet.api.BackendProgressId(fleet.util.UID.random()), GitCancellationToken())
    }
    val subjects = git("log", "--format=%s", "-3")
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals("add c\nfeature a\nadd b", subjects)
  }
}
