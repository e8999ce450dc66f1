package fleet.git.common

import fleet.api.ExitStatus
import java.io.File
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class GitOutputTest {
  @Test
  fun progressCountsEarlierStagesAsDone() {
    // Counting, compressing and writing are done, receiving is half done.
    assertEquals(0.5, matchProgress("Receiving objects:  50% (5/10), 1.00 KiB | 1.00 MiB/s")!!, 1e-9)
    assertEquals(0.05, matchProgress("remote: Counting objects: 100% (3/3), done.")!!, 1e-9)
    assertNull(matchProgress("Cloning into 'repo'..."))
  }

  @Test
  fun dubiousOwnershipIsRetriableAndOtherFailuresAreNot() {
    val dubious = GitOutput("status", ExitStatus.ExitCode(128), "", "fatal: detected dubious ownership in repository at '/r'")
    assertFailsWith<GitRetriableCommandException> { dubious.throwIfNonZero() }
    val other = GitOutput("status", ExitStatus.ExitCode(128), "", "fatal: not a git repository")
    assertFailsWith<GitNonRetriableCommandException> { other.throwIfNonZero() }
    assertTrue(other.isErrorOrFatal())
  }

  @Test
  fun progressOfARealCloneIsUnderstood() {
    val dir = Files.createTempDirectory("git-output-test").toFile()
    try {
      val origin = File(dir, "origin").apply { mkdirs() }
      git(origin, "init", "-q")
      File(origin, "a.txt").writeText("hello\n")
      git(origin, "add", "a.txt")
      git(origin, "-c", "user.name=t", "-c", "user.email=t@t", "commit", "-q", "-m", "first")
      val (exitCode, stderr) = git(dir, "clone", "--progress", "--no-local", origin.path, "copy")
      val output = GitOutput("clone", ExitStatus.ExitCode(exitCode), "", stderr)
      output.throwIfNonZero()
      val fractions = stderr.split('\r', '\n').mapNotNull { matchProgress(it.trim()) }
      val last = assertNotNull(fractions.lastOrNull(), "no progress line in: $stderr")
      assertTrue(fractions.all { it in 0.0..1.0 } && last > 0.0, "fractions: $fractions")
      // The progress lines are dropped from what is shown to the user.
      assertTrue(output.combinedOutput().lines().none { matchProgress(it) != null })
    }
    finally {
      dir.deleteRecursively()
    }
  }

  private fun git(dir: File, vararg args: String): Pair<Int, String> {
    val process = ProcessBuilder(listOf("git") + args).directory(dir).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
    val stderr = process.errorStream.bufferedReader().readText()
    process.waitFor(60, TimeUnit.SECONDS)
    return process.exitValue() to stderr
  }
}
