/*
 * Holds the command text, exit status and both output streams of one git run, and derives an exit
 * code, error detection and merged text from them; throwIfNonZero builds its exception message
 * from the filtered combined text and returns the same instance so calls can be chained.
 */
package fleet.git.common

import fleet.api.ExitStatus
import fleet.api.getExitCode

class GitOutput(
  val command: String,
  val exitStatus: ExitStatus,
  val stdout: String,
  val stderr: String,
) {
  val exitCode: Int? = exitStatus.getExitCode()

  fun isErrorOrFatal(): Boolean {
    // Scans the unfiltered text, so "fatal: " or "error: " counts even mid-line.
    val combined = combinedOutput(false)
    return combined.contains(Regex("(fatal|error): "))
  }

  fun combinedOutput(removeProgressLines: Boolean = true): String {
    val output = "$stdout\n$stderr"
    return if (removeProgressLines) {
      output.lines().filter { line ->
        matchProgress(line) == null && line.isNotBlank()
      }.joinToString("\n")
    }
    else {
      output
    }
  }

  fun throwIfNonZero(): GitOutput {
    // A null exit code also throws, since null is not equal to 0.
    if (exitCode != 0) throwGitCommandException(command, combinedOutput())
    return this
  }

  fun outputLines(): List<String> = stdout.lines()
}
