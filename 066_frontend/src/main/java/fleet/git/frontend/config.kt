package fleet.git.frontend

import fleet.api.FileAddress
import fleet.api.exitCode
import fleet.git.common.GitBinary

/**
 * The git configuration in effect for [worktree] (system, global and repository levels, the later
 * ones overriding), keyed by the lower-case names that `git config --list` prints; empty when git
 * fails to read it.
 */
suspend fun GitBinary.config(worktree: FileAddress): HashMap<String, String> {
  val output = exec("config", listOf("--list", "-z"), worktree)
  val config = HashMap<String, String>()
  if (output.exitStatus.exitCode != 0) return config
  // Each entry is the name, a new line and the value, ended by a NUL; a name alone stands for true.
  for (entry in output.stdout.split('\u0000')) {
    if (entry.isEmpty()) continue
    val name = entry.substringBefore('\n')
    config[name] = if ('\n' in entry) entry.substringAfter('\n') else "true"
  }
  return config
}

/** [config] of [worktree] read with [git], for callers that hold the binary as a value. */
@JvmName("configOf")
suspend fun config(git: GitBinary, worktree: FileAddress): HashMap<String, String> = git.config(worktree)
