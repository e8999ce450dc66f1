/*
 * Runs Vitest once in a Node process for a decoded test task, with JSON output. launch finds the
 * host file system, the Node executable from the task's toolchain and the first entry of
 * vitestPackages whose bin file resolves from node_modules; if any of these is missing it returns
 * failedPanel with a message instead of starting anything. It then builds the argument list, puts
 * Node's directory in front of PATH and passes everything to runProcess under the plugin's scope.
 */
package fleet.plugins.javacript.workspace.unitTesting

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.api.getPathSeparator
import fleet.common.run.api.jsonIgnoreUnknownKeys
import fleet.common.run.api.getToolchainDescription
import fleet.common.topology.Filesystem
import fleet.javascript.protocol.VitestTask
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
import fleet.common.run.api.projectDir
import kotlinx.serialization.json.decodeFromJsonElement

data class VitestCommandLauncher(override val eid: EID) : RunTaskLauncher {

  override suspend fun launch(runTask: RunTask): RunOutput {
    val task = jsonIgnoreUnknownKeys.value.decodeFromJsonElement<VitestTask>(runTask.task)

    val nodeArgs = task.nodeOptions.toTypedArray()
    // "--run" is removed here because it is added once at a fixed position below; distinct keeps
    // only the first copy of each option, so a user-supplied "--reporter=json" is not doubled.
    val vitestArgs = task.vitestOptions.filter { it != "--run" }.plus("--reporter=json").distinct().toTypedArray()

    val filesystem = Filesystem.lookup(runTask.workingDir.hostId)
                     ?: return failedPanel(runTask, "Cannot access the file system")

    val nodeExecutablePath = runTask.getToolchainDescription(NODEJS_TOOLCHAIN_KEY)?.let { it.getNodeExecutable() } ?: return failedPanel(runTask, "Node executable not found")

    val (vitestExecutablePath, vitestPackage) = vitestPackages
      .firstNotNullOfOrNull { testToolPkgInfo ->
        val projDir = runTask.projectDir() ?: runTask.workingDir
        resolveFromNodeModules(
          projDir,
          "${testToolPkgInfo.packageName}/${testToolPkgInfo.binFilePath}",
          filesystem.fs,
        )?.let { it to testToolPkgInfo }
      } ?: return failedPanel(runTask, "Vitest package not found")

    // Example: names ["a.b", "c"] give "--testNamePattern=^a\.b c$". When there are no names, ".*"
    // is used, unless the options already hold a pattern, in which case nothing is added.
    val testSelectionArgs =
      task.testNames?.takeIf { it.isNotEmpty() }?.let { testNames ->
        val joined = testNames.filter { it.isNotBlank() }.joinToString(" ") { name ->
          name.escapeTestName()
        }
        // Names are joined with a space and anchored at both ends, so the pattern matches only a full title made of the
        // escaped names in this order; blank names are skipped first. A suite's rerun brings its own pattern among the
        // options (VitestNodeRunTaskResolver), and vitest takes a single one.
        arrayOf("--testNamePattern=^$joined\$")
      } ?: arrayOf("--testNamePattern=.*").takeUnless { vitestArgs.any { it.startsWith("--testNamePattern=") } } ?: arrayOf()


    // Node options must come before the script path, since everything after it goes to Vitest;
    // blank entries, such as an empty task.file, are dropped.
    val args = listOfNotNull(*nodeArgs,
                             vitestExecutablePath.joinToString(),
                             *vitestPackage.initialTestRunnerCliOptions.toTypedArray(),
                             "--run",
                             task.file,
                             *vitestArgs,
                             *testSelectionArgs).filter { it.isNotBlank() }
    // With PATH "/usr/bin" and Node in "/opt/node/bin", this gives "/opt/node/bin:/usr/bin" on a
    // ':' system; without PATH the value is null.
    val path = getEnvVariable(runTask, "PATH")?.let { pathValue ->
      listOfNotNull(nodeExecutablePath.parent()?.joinToString(), pathValue)
        .joinToString(filesystem.os.getPathSeparator())
    }
    val env = augmentEnv(runTask, path)
    return runProcess(
      title = runTask.title,
      executablePath = nodeExecutablePath.joinToString(),
      arguments = args,
      workingDirectory = runTask.workingDir,
      environment = env + ("FORCE_COLOR" to "false"),
      scope = JSWorkspacePlugin.findPluginScope()
    )
  }

  // Escapes regex metacharacters so that test names are matched literally.
  private fun String.escapeTestName(): String {
    // "$0" is the whole match, so "a+b" becomes "a\+b".
    return replace("[{}()\\[\\].+*?^$\\\\|]".toRegex(), "\\\\$0")
  }

  /**
   * Ties the entity type to the EID constructor and the RunTaskLauncher type.
   */
  companion object : EntityType<VitestCommandLauncher>(VitestCommandLauncher::class, ::VitestCommandLauncher, RunTaskLauncher)
}
