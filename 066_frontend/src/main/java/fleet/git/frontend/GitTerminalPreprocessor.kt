/*
 * Adds git identity environment variables to run tasks whose working directory is not on the
 * application host. The git user is detected for that directory. When a user is found, its name
 * and email are set as both author and committer; otherwise the task is returned unchanged.
 */
package fleet.git.frontend

import fleet.api.FileAddress
import fleet.frontend.isApplicationHost
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.git.protocol.VcsAuthor
import fleet.protocol.run.RunTask

class GitTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask? {
    val logger =
      RunTerminalPreprocessor.logger.takeIf { it.isDebugEnabled }
    logger?.debug("Preprocess $runTask with git")

    if (isApplicationHost(runTask.workingDir.hostId)) return runTask

    val envVars = gitEnvironmentVariables(runTask.workingDir)
    // Map plus lets the detected git values replace any same-named variables the task already had.
    return if (envVars != null) runTask.copy(environment = runTask.environment + envVars) else runTask
  }
}

private suspend fun gitEnvironmentVariables(workingDir: FileAddress): Map<String, String>? {
  val logger =
    RunTerminalPreprocessor.logger.takeIf { it.isDebugEnabled }
  logger?.debug("Detecting git user for $workingDir")
  val author: VcsAuthor? = detectGitUser(workingDir)

  // With no detected author, env stays null and the caller keeps the task as is.
  val env: Map<String, String>? = author?.let { user ->
    logger?.debug("Git user for $workingDir: $user")
    mutableMapOf(
      "GIT_AUTHOR_NAME" to user.name,
      "GIT_COMMITTER_NAME" to user.name,
      "GIT_AUTHOR_EMAIL" to user.email,
      "GIT_COMMITTER_EMAIL" to user.email,
    )

  }
  return env
}
