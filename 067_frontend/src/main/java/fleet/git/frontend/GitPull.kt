/*
 * Runs git pull with options chosen in settings. Three option descriptors map setting values to
 * pull flags, and pullOptionsFromSettings reads the current choices. GitBinary.pull combines those
 * choices with an optional remote branch and author into one command. Its output passes through an
 * auth flow before being collected into a GitOutput.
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
import fleet.git.protocol.VcsAuthor
import kotlinx.coroutines.channels.Channel

/**
 * Each policy lists the config-deferring entry first; every other entry maps one setting string to
 * one pull flag.
 */
val GitPullFastForwardPolicy: GitOption =
  GitOption(
    name = "git.pull.ff",
    configValue = GitPullConfigOrFF,
    values = listOf(
      GitOptionValueConfig,
      GitOptionValue("ff", "--ff"),
      GitOptionValue("ff-only", "--ff-only"),
      GitOptionValue("no-ff", "--no-ff"),
    ).toTypedArray()
  )

val GitPullRebasePolicy: GitOption =
  GitOption(
    name = "git.pull.rebase",
    configValue = GitPullConfigOrRebase,
    values = listOf(
      GitOptionValueConfig,
      GitOptionValue("true", "--rebase=true"),
      GitOptionValue("false", "--rebase=false"),
      GitOptionValue("merges", "--rebase=merges"),
    ).toTypedArray()
  )

val GitPullAutoStashPolicy: GitOption =
  GitOption(
    name = "git.pull.autostash",
    configValue = GitPullConfigOrAutoStash,
    values = listOf(
      GitOptionValueConfig,
      GitOptionValue("true", "--autostash"),
      GitOptionValue("false", "--no-autostash"),
    ).toTypedArray()
  )

/**
 * Reads all three policies into one options value, which pull later turns into flags through
 * toCli.
 */
fun pullOptionsFromSettings(): GitPullOptions =
  GitPullOptions(
    rebase = GitPullRebasePolicy.querySettings(),
    ff = GitPullFastForwardPolicy.querySettings(),
    autoStash = GitPullAutoStashPolicy.querySettings(),
  )

suspend fun GitBinary.pull(repo: RepositoryEntity,
                           user: VcsAuthor?,
                           branch: GitRemoteBranch?,
                           options: GitPullOptions,
                           control: Channel<ProcessCommand>,
                           authHelper: AuthHelper,
                           window: WindowEntity = lastFocusedWindow(),
                           collector: suspend (String) -> Unit): GitOutput {

  // A null branch adds no positional arguments; otherwise the remote name comes before the branch
  // name.
  val branchSpec =
    if (branch == null) emptyList()
    else listOf(branch.remoteName, branch.branchName)

  // config overrides: no credential helper, optional author identity
  val configOverwrites =
    mutableMapOf(
      "credential.helper" to ""
    ).let { config ->
      if (user == null) config
      else config.also {
        // The author identity is overridden only when a user is given; otherwise the repository's
        // own config applies.
        it["user.name"] = user.name
        it["user.email"] = user.email
      }
    }

  // Arguments are ordered as branch spec, then --progress, then option flags resolved against the
  // worktree's git config.
  return execWithSshAgent(
    binary = this,
    command = "pull",
    args = branchSpec + listOf("--progress") + options.run { toCli(this@pull.config(repo.worktree)) },
    directory = repo.worktree,
    configOverwrites = configOverwrites,
    control = control,
    pty = Pty(100, 40, false)) { stdin, stdout, stderr, process ->
    withAuthFlow(authHelper, window, control, stdin, stdout) { authFreeStdout ->
      collectOutput("pull", authFreeStdout, stderr, process, collector)
    }
  }
}

/**
 * For example, if rebase is the config choice and pull.rebase is in the config, nothing is added
 * and git config decides; without that key, the choice's own flag is added. Empty flags are
 * dropped.
 */
private fun GitPullOptions.toCli(config: HashMap<String, String>): List<String> =
  buildList {
    if (this@toCli.rebase !is GitPullConfigOrRebase || !config.containsKey("pull.rebase")) add(this@toCli.rebase.cli)
    if (this@toCli.ff !is GitPullConfigOrFF || !config.containsKey("pull.ff")) add(this@toCli.ff.cli)
    if (this@toCli.autoStash !is GitPullConfigOrAutoStash || !config.containsKey("rebase.autostash")) add(this@toCli.autoStash.cli)
  }.filter { it.isNotEmpty() }
