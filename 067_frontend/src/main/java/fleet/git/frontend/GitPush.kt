/*
 * Pushes a repository's worktree by running git push through execWithSshAgent on a
 * pseudo-terminal, with the credential.helper setting overridden for the call; the process's stdin
 * and stdout go to the authentication flow, and collectOutput reports the output through the
 * collector.
 */
package fleet.git.frontend

import fleet.api.ProcessCommand
import fleet.api.Pty
import fleet.authentication.AuthHelper
import fleet.authentication.withAuthFlow
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.git.common.GitBinary
import fleet.git.common.GitOutput
import fleet.git.common.collectOutput

import kotlinx.coroutines.channels.Channel

/**
 * Runs `git push --progress` with the given options, letting [helper] answer authentication prompts.
 */
suspend fun GitBinary.push(
    repository: RepositoryEntity,
    options: GitPushOptions,
    control: Channel<ProcessCommand>,
    helper: AuthHelper,
    window: WindowEntity = lastFocusedWindow(),
    collector: suspend (String) -> Unit,
): GitOutput {
    // The same name labels both the executed subcommand and the collected output.
    val command = "push"
    // Git receives --progress first, followed by the flags that options.toCli produces.
    return execWithSshAgent(command, mutableListOf("--progress") + options.toCli(), repository.worktree, mapOf("credential.helper" to ""), control, Pty(100, 40, false)) { stdin, stdout, stderr, call ->
        helper.withAuthFlow(window, control, stdin, stdout) {
            // Collection runs inside the auth flow, so the process's stdin and stdout stay with
            // the flow until the output is collected.
            collectOutput(command, it, stderr, call, collector)
        }
    }
}
