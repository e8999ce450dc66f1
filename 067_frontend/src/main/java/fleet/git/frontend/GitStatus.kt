/*
 * Decides whether git status in a repository worktree is likely to be slow and, if so, tells the
 * user which settings would help. The git version and three status-related config values
 * (fsmonitor, untracked cache, show all untracked files) are read through withGit. A version below
 * 2.38 or any of those settings off triggers a warning log and a notification inside a kernel
 * change. updateGitOptions later writes the chosen settings with git config, either globally or
 * for the repository.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProcessCommand
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.topology.Host
import fleet.git.common.GitBinary
import fleet.git.common.withGit
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import java.nio.file.Path

import kotlinx.coroutines.channels.ReceiveChannel

suspend fun notifyStatusMayBeSlow(pluginScope: PluginScope, host: Host, repository: RepositoryEntity): RpcResult<Unit, String> =
  withGit(host) {
    val version = version()
    if (version.isFailure) {
      GitStatusUpdater.logger.error { "Could not retrieve version to notify about slow status: ${version.exceptionOrNull()?.message}" }
      // Exits only the withGit block, so no notification is sent when the version is unknown.
      return@withGit
    }
    val gitConfig = config(repository.worktree)
    // Reached only after the failure case has returned above.
    val gitVersion = version.getOrNull()!!
    // Numeric comparison of the dot-separated version parts, so "2.100" sorts after "2.38".
    val needUpdateGit = isVersionOlderThan(gitVersion, "2.38")
    val hasFsMonitor = gitConfig["core.fsmonitor"].toBoolean()
    val hasUntrackedCache = gitConfig["core.untrackedcache"].toBoolean()
    val showAllUntrackedFiles = gitConfig["status.showuntrackedfiles"].toString() == "all"
    // For example, git 2.40 with all three settings on skips the notification, while git 2.37
    // always triggers it.
    if (needUpdateGit || !hasFsMonitor || !hasUntrackedCache || !showAllUntrackedFiles) {
      val currentOptions = GitStatusOptions(hasFsMonitor, hasUntrackedCache, showAllUntrackedFiles)
      GitStatusUpdater.logger.warn {
        "Notify user about slow status at ${repository.worktree.path.joinToString()}; " +
        "git path = ${gitPath.joinToString()}; " +
        "git version = $gitVersion; " +
        "options = $currentOptions;"
      }
      val userHome = host.fs.userHome?.path
      // Holds only the settings that are currently off, so it is empty when just the git version
      // is too old.
      val optionsToSet = findOptionsToUpdate(currentOptions)
      // Builds one "key = value" line per option, e.g. "core.fsmonitor = true".
      val options = StringBuilder()
      for ((key, value) in optionsToSet) {
        options.append("$key = $value")
        options.append('\n')
      }
      change {
        notifySlowStatus(needUpdateGit, pluginScope, repository, optionsToSet, userHome, gitPath, options.toString())
      }
    }
  }

internal suspend fun updateGitOptions(repository: RepositoryEntity, optionsToUpdate: HashMap<String, String>, globally: Boolean) {
  getExecutor(repository).withProgressBar("", "Setting options…") { progressId, control ->
    withGitOrNotification(repository, "set status options") {
      // The untracked cache test runs before any config write, so if that check throws, no option
      // is set.
      if (optionsToUpdate.containsKey("core.untrackedcache")) {
        testUntrackedCache(repository, progressId, control)
      }
      // With --global the values go to the user's config rather than the repository's.
      val baseArgs = if (globally) listOf("--global") else emptyList()
      for ((key, value) in optionsToUpdate) {
        // Each key is set in its own git config call, replacing any existing value.
        val args = baseArgs + listOf(key, value)
        updateProgress(getExecutor(repository), progressId) { "git config ${args.joinToString(" ")}" }
        exec("config", args, repository.worktree, control).throwIfNonZero()
      }
    }
  }
}

internal suspend fun GitBinary.testUntrackedCache(repository: RepositoryEntity, progressId: BackendProgressId, control: ReceiveChannel<ProcessCommand>) {
  updateProgress(getExecutor(repository), progressId) { "git update-index --test-untracked-cache" }
  exec("update-index", listOf("--test-untracked-cache"), repository.worktree, control).throwIfNonZero()
}

/**
 * For example, fsmonitor on and the other two off yields core.untrackedcache=true and
 * status.showuntrackedfiles=all.
 */
private fun findOptionsToUpdate(currentOptions: GitStatusOptions): HashMap<String, String> {
  val notSet = HashMap<String, String>()
  if (!currentOptions.fsMonitor) {
    notSet["core.fsmonitor"] = "true"
  }
  if (!currentOptions.untrackedCache) {
    notSet["core.untrackedcache"] = "true"
  }
  if (!currentOptions.showAllUntrackedFiles) {
    notSet["status.showuntrackedfiles"] = "all"
  }
  return notSet
}

private fun isVersionOlderThan(version: String, minimum: String): Boolean {
  // Each part keeps only its leading digits, so "2.39.2.windows.1" becomes [2, 39, 2, 0, 1].
  val actual = version.split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
  val required = minimum.split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
  // Missing parts count as 0, so "2.38" equals "2.38.0"; the first differing part decides, and
  // equal versions are not older.
  for (i in 0 until maxOf(actual.size, required.size)) {
    val a = actual.getOrElse(i) { 0 }
    val r = required.getOrElse(i) { 0 }
    if (a != r) return a < r
  }
  return false
}

internal fun toStringPretty(path: ProtocolPath, userHome: ProtocolPath): String {
  // paths under the user home are shown relative to ~
  val newPath = path.relativeSegmentsTo(userHome)
  // When no relative segments come back, the full path is printed instead.
  return if (newPath.isNotEmpty()) Path.of("~", *newPath.toTypedArray()).toString() else path.joinToString()
}
