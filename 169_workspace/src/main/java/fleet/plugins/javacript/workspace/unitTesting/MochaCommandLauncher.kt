/*
 * Launches a Mocha test run under Node.js from a serialized run task. The task JSON becomes Node
 * and Mocha options. The first Mocha package found in node_modules supplies the script that Node
 * runs. Requested test names become one escaped `--grep` pattern. PATH gets the Node binary's
 * directory put in front, and the process runs in the plugin scope.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.getPathSeparator
import fleet.api.isWindows
import fleet.common.run.api.debug
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.projectDir
import fleet.common.topology.Host
import fleet.javascript.protocol.MochaTask
import fleet.kernel.plugins.findPluginScope
import fleet.plugins.javacript.workspace.JSWorkspacePlugin
import fleet.plugins.javacript.workspace.augmentEnv
import fleet.plugins.javacript.workspace.failedPanel
import fleet.plugins.javacript.workspace.getEnvVariable
import fleet.plugins.javacript.workspace.resolveFromNodeModules
import fleet.plugins.javacript.workspace.watchProcessAndStartNodeDebugIfNotYet
import fleet.plugins.javascript.common.node.NODEJS_TOOLCHAIN_KEY
import fleet.plugins.javascript.common.node.getNodeExecutable
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunOutput
import fleet.workspace.run.api.RunTaskLauncher
import fleet.workspace.run.api.runProcess

data class MochaCommandLauncher(override val eid: EID) : RunTaskLauncher {
  companion object : EntityType<MochaCommandLauncher>(MochaCommandLauncher::class, ::MochaCommandLauncher, RunTaskLauncher)

  override suspend fun launch(runTask: RunTask): RunOutput {
    /**
     * Unknown keys in the task JSON are ignored, so extra fields do not fail decoding.
     */
    val mochaTask = jsonIgnoreUnknownKeys.value.decodeFromJsonElement(MochaTask.serializer(), runTask.task)
    val nodeParams = mochaTask.nodeOptions.toTypedArray()
    /**
     * JSON reporter output is always requested; `distinct` keeps only the first of any repeated
     * option, so a user-supplied `--reporter=json` appears once.
     */
    val appParams = (mochaTask.mochaOptions + "--reporter=json").distinct().toTypedArray()

    /**
     * Each missing prerequisite returns a failure panel right away instead of throwing.
     */
    val host = Host.lookup(runTask.workingDir.hostId) ?: return failedPanel(runTask, "Cannot access the file system")
    val nodeExecutable = runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)?.let { it.getNodeExecutable() } ?: return failedPanel(
      runTask, "Node executable not found")
    /**
     * Packages are tried in `mochaPackages` order and the first one that resolves wins, searching
     * from the project directory or else the working directory.
     */
    val (mocha, mochaData) = mochaPackages.firstNotNullOfOrNull { p ->
      resolveFromNodeModules(runTask.projectDir() ?: runTask.workingDir, "${p.packageName}/${p.binFilePath}", host.fs.fs)?.to(p)
    } ?: return failedPanel(runTask, "Mocha package not found")

    /**
     * Names are escaped and joined with spaces, so ["a.b", "c"] gives `--grep=^a\.b c`, anchored
     * at the start of the full test title.
     */
    val testNames = mochaTask.testNames?.filter { it.isNotBlank() }?.let { tests ->
      val testNamesStr = tests.joinToString(separator = " ") { t -> escapeTestName(t) }
      arrayOf("--grep=^$testNamesStr")
    } ?: arrayOf()
    /**
     * Argument order is Node options, Mocha script, the package's runner options, test file, Mocha
     * options, then grep; blank entries are dropped.
     */
    val args = listOfNotNull(*nodeParams,
                             mocha.joinToString(),
                             *mochaData.initialTestRunnerCliOptions.toTypedArray(),
                             mochaTask.file,
                             *appParams,
                             *testNames).filter { it.isNotBlank() }
    /**
     * If PATH is unset, the result is null and is passed to `augmentEnv` as is.
     */
    val path = getEnvVariable(runTask, "PATH")
                 ?.let { listOfNotNull(nodeExecutable.parent()?.joinToString(),
                                       it).joinToString(separator = getPathSeparator(host.os)) }
    val pluginScope = findPluginScope(JSWorkspacePlugin)
    return runProcess(runTask.title, nodeExecutable.joinToString(), args, runTask.workingDir, augmentEnv(runTask, path),
                      scope = pluginScope).also {
      // Windows debug runs get an extra watcher that can start the Node debugger for the running
      // process.
      if (runTask.debug && host.os.isWindows) {
        watchProcessAndStartNodeDebugIfNotYet(pluginScope, it, host, runTask)
      }
    }
  }

  /**
   * Each regex metacharacter gets a backslash in front, e.g. `f(x)` becomes `f\(x\)`.
   */
  private fun escapeTestName(testName: String): String {
    // some characters are special, so we need to escape them
    // '()' group in regex
    // '\\' escape in regex
    // '.' whatever character
    // '|'  alternation in regex
    // '*' '+' represent occurrences in regex
    // '?' optional parent or represent occurrences in regex
    // '^' '$' start and end
    // '[' ']' character class
    // '{' '}' represent occurrences in regex
    return testName.replace("""[{}()\[\].+*?^$\\|]""".toRegex(), """\\$0""")
  }
}
