package fleet.git.common

import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.git.frontend.host
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import java.io.File
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class GitBinaryExecTest {
  // Staging many new files in a repository with core.autocrlf on, as the Changed Files' checkbox of a folder does: git
  // warns on stderr of each file ("LF will be replaced by CRLF"), more than a pipe holds, while its stdout is still
  // open. Stdout was read to its end before stderr was read at all, so git, stuck on its warnings, never closed it, and
  // the stage never ended.
  @Test
  fun `git that writes much to stderr before it ends gives its output`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("git-stderr").toFile()
    fun git(vararg args: String) {
      val process = ProcessBuilder(listOf("git", "-C", dir.path, *args)).redirectErrorStream(true).start()
      val output = process.inputStream.readBytes().decodeToString()
      check(process.waitFor() == 0) { output }
    }
    git("init", "-q")
    git("config", "core.autocrlf", "true")
    val names = (1..1500).map { "f$it.txt" }
    for (name in names) dir.resolve(name).writeText("x\n")
    val gitPath = System.getenv("PATH").split(File.pathSeparator).map { File(it, "git") }.first { it.canExecute() }

    val host = host()
    val worktree = FileAddress(host.hostId, ProtocolPath.of(dir.path, Os.Linux))
    val output = withTimeoutOrNull(30_000) {
      GitBinary(host, ProtocolPath.of(gitPath.path, Os.Linux)).execWithPaths(worktree, "add", emptyList(), names.map { worktree.path.child(it) })
    }
    dir.deleteRecursively()
    coroutineContext.cancelChildren()
    assertEquals(0, output?.exitCode, "git add of ${names.size} files ended")
  }
}
