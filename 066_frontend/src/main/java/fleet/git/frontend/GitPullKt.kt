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
import fleet.git.protocol.VcsAuthor

val GitPullFastForwardPolicy = GitOption(
  jsonKey = "git.pull.ff",
  default = GitPullConfigOrFF,
  values = *arrayOf(
    GitOptionValueConfig,
    GitOptionValue("ff", "--ff"),
    GitOptionValue("ff-only", "--ff-only"),
    GitOptionValue("no-ff", "--no-ff")
  )
)

val GitPullRebasePolicy = GitOption(
  jsonKey = "git.pull.rebase",
  default = GitPullConfigOrRebase,
  values = *arrayOf(
    GitOptionValueConfig,
    GitOptionValue("true", "--rebase=true"),
    GitOptionValue("false", "--rebase=false"),
    GitOptionValue("merges", "--rebase=merges")
  )
)

val GitPullAutoStashPolicy = GitOption(
  jsonKey = "git.pull.autostash",
  default = GitPullConfigOrAutoStash,
  values = *arrayOf(
    GitOptionValueConfig,
    GitOptionValue("true", "--autostash"),
    GitOptionValue("false", "--no-autostash")
  )
)

fun pullOptionsFromSettings() = GitPullOptions(
  rebase = GitPullRebasePolicy.querySettings(),
  ff = GitPullFastForwardPolicy.querySettings(),
  autoStash = GitPullAutoStashPolicy.querySettings()
)

suspend fun GitBinary.pull(
  repository: RepositoryEntity,
  user: VcsAuthor?,
  branch: GitRemoteBranch?,
  options: GitPullOptions,
  cancellationToken: GitCancellationToken,
  helper: AuthHelper,
  window: WindowEntity = lastFocusedWindow(),
  collector: suspend (String) -> Unit
): GitOutput {
  // Remote and branch go in as a pair; with no branch git pulls the current branch's upstream.
  val args = buildList {
    if (branch != null) {
      add(branch.remoteName)
      add(branch.branchName)
    }
  }

  // An empty credential helper keeps git from using a configured one; authentication goes through the auth flow
  val config = mutableMapOf("credential.helper" to "")
  if (user != null) {
    config["user.name"] = user.name
    config["user.email"] = user.email
  }

  val command = "pull"
  // The repository config is read before the command is built, so flags match the worktree's
  // settings. git runs in a terminal, where a merge would open an editor for its message, which no one can reach:
  // --no-edit keeps git's own message.
  val cliOptions = args + listOf("--progress", "--no-edit") + toCli(options, config(repository.worktree))
  // A non-builtin pty lets git report progress and ask for credentials as on a terminal.
  val pty = Pty(100, 40, builtinPty = false)
  return execWithSshAgent<GitOutput>(command, cliOptions, repository.worktree, config, cancellationToken, pty) { stdin, stdout, stderr, process ->
    withAuthFlow(helper, window, process.control, stdin, stdout) { filteredStdout ->
      collectOutput(command, filteredStdout, stderr, process, collector)
    }
  }
}

// Options left to the git config are only passed when the config doesn't define them
private fun toCli(options: GitPullOptions, config: HashMap<String, String>): List<String> = buildList {
  // A config-deferring value still gets its flag when the repository config has no pull.rebase, so
  // git gets an explicit choice.
  if (options.rebase !is GitPullConfigOrRebase || !config.containsKey("pull.rebase")) {
    add(options.rebase.cli)
  }

  if (options.ff !is GitPullConfigOrFF || !config.containsKey("pull.ff")) {
    add(options.ff.cli)
  }

  // Autostash is checked against rebase.autostash, not a pull key, since that is the config
  // setting it falls back to.
  if (options.autoStash !is GitPullConfigOrAutoStash || !config.containsKey("rebase.autostash")) {
    add(options.autoStash.cli)
  }
}.filter { it.isNotEmpty() }
