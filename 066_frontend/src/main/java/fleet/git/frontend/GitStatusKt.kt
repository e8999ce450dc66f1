/*
 * Decides whether git status in a repository is likely to be slow and, if so, prepares the data
 * for a notification offering to switch on the options that speed it up. notifyStatusMayBeSlow
 * reads the git version and the worktree config. It returns early when git is 2.38 or newer and
 * all three options are already set. Otherwise it logs a warning and hands the missing options,
 * their rendered text and the user home to a kernel change. updateGitOptions and
 * testUntrackedCache are the helpers used when the user acts on that offer.
 */
package fleet.git.frontend

import fleet.api.BackendProgressId
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.common.topology.Host
import fleet.git.common.GitBinary
import fleet.git.common.GitCancellationToken
import fleet.git.common.withGit
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import java.nio.file.Path

suspend fun notifyStatusMayBeSlow(
  pluginScope: PluginScope,
  host: Host,
  repository: RepositoryEntity,
): RpcResult<Unit, String> = withGit(host) { git ->
  val vs = git.version()
  // If the version cannot be read, the failure is logged and the check stops, so no notification
  // is raised.
  if (vs.isFailure) {
    GitStatusUpdater.logger.error { "Could not retrieve version to notify about slow status: ${vs.exceptionOrNull()?.message}" }
    return@withGit
  }

  val repositoryPath: ProtocolPath = repository.worktree.path
  val path: String = repositoryPath.joinToString()

  val config = config(git, repository.worktree)

  // Numeric comparison of the dot-separated version parts, so "2.100" sorts after "2.38".
  val needUpdateGit = isVersionOlderThan(vs.getOrNull()!!, "2.38")
  // A missing key reads as false, so an unset option counts as switched off.
  val hasFsMonitor = config["core.fsmonitor"].toBoolean()
  val hasUntrackedCache = config["core.untrackedcache"].toBoolean()
  val hasShowAllUntrackedFiles = config["status.showuntrackedfiles"]?.toString() == "all"
  // Skipping needs all four conditions. For example, git 2.40 with fsmonitor and untracked cache
  // on but showuntrackedfiles left at its default still notifies.
  if (!needUpdateGit && hasFsMonitor && hasUntrackedCache && hasShowAllUntrackedFiles) {
    return@withGit

  }
  val options = GitStatusOptions(hasFsMonitor, hasUntrackedCache, hasShowAllUntrackedFiles)

  GitStatusUpdater.logger.warn {
    "Notify user about slow status at $path; " +
    "git path = ${git.gitPath.joinToString()}; " +
    "git version = ${vs.getOrNull()!!}; " +
    "options = $options;"
  }

  // This is null when the host reports no home directory.
  val userHome = host.fs.userHome?.path
  val optionsToSet = findOptionsToUpdate(options)
  val optionsText = StringBuilder()
  // One "key = value" line is written per option. HashMap iteration order applies, so the lines
  // have no fixed order.
  for ((key, value) in optionsToSet) {
    optionsText.append("$key = $value\n")
  }

  // needUpdateGit is passed on even when optionsToSet is empty, for example an old git that
  // already has every option set.
  change(GitStatusNotifyStatusMayBeSlowClosure2x3(
    needUpdateGit,
    pluginScope,
    repository,
    optionsToSet,
    userHome,
    git,
    optionsText))
}

/**
 * Keeps only the leading digits of each dot-separated part and pads missing parts with 0. For
 * "2.37.1.windows.1" against "2.38", 2 equals 2 and 37 is less than 38, so the result is true.
 * "2.38.0" equals "2.38" after padding, so it is not older.
 */
private fun isVersionOlderThan(version: String, minimum: String): Boolean {
  val actual = version.split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
  val required = minimum.split('.').map { part -> part.takeWhile { it.isDigit() }.toIntOrNull() ?: 0 }
  for (i in 0 until maxOf(actual.size, required.size)) {
    val a = actual.getOrElse(i) { 0 }
    val r = required.getOrElse(i) { 0 }
    if (a != r) return a < r
  }
  return false
}

/**
 * Maps each option that is off to the value that turns it on. The map is empty when all three are
 * already on.
 */
private fun findOptionsToUpdate(currentOptions: GitStatusOptions): HashMap<String, String> {
  val optionsToSet = HashMap<String, String>()
  if (!currentOptions.fsMonitor) {
    optionsToSet["core.fsmonitor"] = "true"
  }
  if (!currentOptions.untrackedCache) {
    optionsToSet["core.untrackedcache"] = "true"
  }
  if (!currentOptions.showAllUntrackedFiles) {
    optionsToSet["status.showuntrackedfiles"] = "all"
  }
  return optionsToSet
}

internal suspend fun updateGitOptions(
  repositoryEntity: RepositoryEntity,
  optionsToUpdate: HashMap<String, String>,
  globally: Boolean,
) {
  // globally is only passed through to the closure. The notification actions call this function
  // with false for the repository config and with true for the global config.
  withProgressBar(repositoryEntity.executor, "", "Setting options…") { backendProgressId, cancellationToken ->
    withGitOrNotification(repositoryEntity, "set status options",
                          GitStatusUpdateGitOptionsClosure2x1(optionsToUpdate, repositoryEntity, backendProgressId,
                                                              cancellationToken, globally))
  }
}

internal suspend fun testUntrackedCache(
  git: GitBinary,
  repositoryEntity: RepositoryEntity,
  backendProgressId: BackendProgressId,
  cancellationToken: GitCancellationToken,
) {
  val executor = repositoryEntity.executor
  executor.updateProgress(backendProgressId, GitStatusTestUntrackedCacheClosure2)

  // A nonzero exit raises an exception, which ends the caller's run.
  git.exec("update-index",
           listOf("--test-untracked-cache"),
           repositoryEntity.worktree,
           cancellationToken).throwIfNonZero()
}

/**
 * When the path has segments relative to userHome, the result is rooted at "~"; for example,
 * segments [work, repo] become "~/work/repo" with the platform separator. Otherwise the full path
 * is returned.
 */
internal fun toStringPretty(path: ProtocolPath, userHome: ProtocolPath?): String {
  val segments = path.relativeSegmentsTo(userHome)
  return if (segments.isNotEmpty()) Path.of("~", *segments.toTypedArray()).toString()
  else path.joinToString()
}
