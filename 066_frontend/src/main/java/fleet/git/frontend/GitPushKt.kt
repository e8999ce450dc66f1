/*
 * Runs git push in the repository worktree through the SSH-agent wrapper, with arguments built
 * from GitPushOptions and `--progress` added. Stdout goes through the authentication flow, which
 * answers credential prompts before the remaining lines reach the collector; stderr is handed to
 * collectOutput directly.
 */
package fleet.git.frontend

import fleet.api.Pty
import fleet.authentication.AuthHelper
import fleet.authentication.withAuthFlow
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.GitOutput
import fleet.git.common.collectOutput

suspend fun GitBinary.push(
  repository: RepositoryEntity,
  options: GitPushOptions,
  cancellationToken: GitCancellationToken,
  helper: AuthHelper,
  window: WindowEntity = lastFocusedWindow(),
  collector: suspend (line: String) -> Unit,
): GitOutput {
  val command = "push"
  // Setting credential.helper to an empty string for this call means no configured helper is
  // consulted. Credential prompts therefore appear in the pty output that withAuthFlow reads and
  // answers.
  return execWithSshAgent(
    command = command,
    arguments = listOf(
      "--progress",
    ) + options.toCli(),
    workingDirectory = repository.worktree,
    config = mapOf("credential.helper" to ""),
    pty = Pty(
      rows = 40,
      columns = 100,
      flushToDevice = false
    ),
    cancellationToken = cancellationToken
  ) { stdin, stdout, stderr, process ->
    // The auth flow consumes credential prompts and hands over the remaining stdout
    withAuthFlow(helper, window, process.control, stdin, stdout) { filteredStdout ->
      collectOutput(command, filteredStdout, stderr, process, collector)
    }
  }
}
