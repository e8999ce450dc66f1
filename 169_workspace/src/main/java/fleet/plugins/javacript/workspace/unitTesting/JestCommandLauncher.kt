/*
 * Builds and runs a Node process that executes Jest against one test file described by a JestTask
 * run configuration. launch reads the configuration, looks up the host filesystem and Node
 * toolchain, and takes the first Jest package that resolves from node_modules. It then assembles
 * Node options, the Jest script, fixed Jest flags, user options and an optional test-name filter,
 * and starts the process with Node's directory ahead of PATH. If the filesystem, Node or Jest is
 * missing, it returns a failed panel and launches nothing.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.pathSeparator
import fleet.common.run.api.configuration
import fleet.common.run.api.debug
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.projectDir
import fleet.common.topology.Filesystem
import fleet.javascript.protocol.JestTask
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javacript.workspace.augmentEnv
import fleet.plugins.javacript.workspace.failedPanel
import fleet.plugins.javacript.workspace.getEnvVariable
import fleet.plugins.javacript.workspace.resolveFromNodeModules
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class JestCommandLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<JestCommandLauncher>(JestCommandLauncher::class, ::JestCommandLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    val jestTask = runTask.configuration<JestTask>()

    val nodeOptions = jestTask.nodeOptions.toTypedArray()
    /**
     * Appending "--json" and then calling distinct leaves one copy of it, even when the user
     * already passed it.
     */
    val userJestOptions = (jestTask.jestOptions + "--json").distinct().toTypedArray()
    val fs = Filesystem.lookup(runTask.workingDir.hostId) ?: return failedPanel(runTask,
      "Cannot access the file system")
    val toolchainDescription = runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)
    /**
     * Either a missing toolchain description or a missing executable ends the launch with the same
     * failure panel.
     */
    val node = toolchainDescription
      ?.getNodeExecutable() ?: return failedPanel(runTask, "Node executable not found")

    // The first known Jest package that resolves from node_modules wins
    val (jest, testRunnerPackage) = jestPackages.firstNotNullOfOrNull { pkgInfo ->
      resolveFromNodeModules(projectDir = runTask.projectDir() ?: runTask.workingDir,
                             packagePath = "${pkgInfo.packageName}/${pkgInfo.binFilePath}",
                             fs = fs.fs)?.let { it to pkgInfo }
    } ?: return failedPanel(runTask, "Jest package not found")

    /**
     * Blank names are dropped, each name is escaped, and the names are joined with spaces and
     * anchored; for example ["suite", "adds 1+1"] gives --testNamePattern=^suite adds 1\+1$. A
     * null testNames adds no filter.
     */
    val testNames =
      jestTask.testNames?.let { names ->
        arrayOf("--testNamePattern=^" + names
          .filter { it.isNotBlank() }
          .joinToString(" ") { it.escapeTestName() } + "$")
      } ?: emptyArray()

    /**
     * Order matters: entries before the Jest script path are read by Node, and entries after it
     * are read by Jest. listOfNotNull drops the null debug flag, and the filter removes blank
     * strings.
     */
    val allOptions = listOfNotNull(*nodeOptions,
                                   jest.joinToString(),
                                   *testRunnerPackage.initialTestRunnerCliOptions.toTypedArray(),
                                   "--no-watch",
                                   "--no-watchAll",
                                   if (runTask.debug) "--runInBand" else null,
                                   "--runTestsByPath",
                                   jestTask.file,
                                   *userJestOptions,
                                   *testNames)
      .filter { it.isNotBlank() }
    /**
     * Node's parent directory is placed before the existing PATH using the host OS separator, for
     * example "/opt/node/bin" + ":" + "/usr/bin". If no PATH variable is found, null is passed on
     * to augmentEnv.
     */
    val path = getEnvVariable(runTask, "PATH")?.let {
      listOfNotNull(
        node.parent()?.joinToString(),
        it
      )
        .joinToString(fs.os.pathSeparator)
    }
    /**
     * FORCE_COLOR is added after augmentEnv, so it replaces any value augmentEnv already gave that
     * key.
     */
    return runProcess(title = runTask.title,
                      executablePath = node.joinToString(),
                      arguments = allOptions,
                      workingDirectory = runTask.workingDir,
                      environment = augmentEnv(runTask, path) + ("FORCE_COLOR" to "false"),
                      scope = findPluginScope(JSWorkspacePlugin))
  }

  // Escapes regex metacharacters so test names are matched literally
  private fun String.escapeTestName(): String {
    // "$0" is the whole match, so each metacharacter gets a backslash in front of it: "a(b)"
    // becomes "a\(b\)".
    return replace(Regex("""[{}()\[\].+*?^$\\|]"""), """\\$0""")
  }
}
