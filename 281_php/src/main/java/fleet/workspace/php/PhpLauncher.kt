/*
 * Runs a PHP task as a local or remote process. launch decodes the generic RunTask payload into a
 * PhpTask and chooses the PHP executable. It also decides whether a console is opened, then passes
 * the task's title, arguments, working directory and environment to runProcess. The companion
 * makes the launcher a database entity type, so it is created and identified by its eid.
 */
package fleet.workspace.php

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.Os
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.findPluginScope
import fleet.php.protocol.PHP_EXECUTABLE_KEY
import fleet.php.protocol.PhpTask
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

internal data class PhpLauncher(override val eid: EID) : RunTaskLauncher {
  override suspend fun launch(runTask: RunTask): RunOutput {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(PhpTask.serializer(), runTask.task)
    // With no toolchain entry, file address or path for PHP_EXECUTABLE_KEY, the bare name "php" is
    // used.
    val executable = runTask.getToolchainDescription(PHP_EXECUTABLE_KEY)?.fileAddress?.path?.joinToString() ?: "php"
    val fileSystem = Filesystem.lookup(runTask.workingDir.hostId)
    // Test runs on Windows are started without a PTY
    val needPty = fileSystem?.os != Os.Windows || !runTask.meta.containsKey("IS_TEST")
    return runProcess(
      title = runTask.title,
      executable = executable,
      arguments = task.arguments,
      workingDir = runTask.workingDir,
      env = runTask.environment,
      shouldOpenConsole = needPty,
      plugin = findPluginScope(PhpWorkspacePlugin)
    )
  }

  companion object : EntityType<PhpLauncher>(PhpLauncher::class, ::PhpLauncher, RunTaskLauncher)
}
