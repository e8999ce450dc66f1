/*
 * Prepares run tasks for the terminal by setting `JAVA_HOME` to the task's Java toolchain home and
 * putting that home's `bin` directory first on `PATH`. If the task has no location, it first takes
 * one from the project roots above its working directory.
 */
package fleet.language.java

import fleet.common.fs.findProjectRoots
import fleet.common.run.api.getToolchainDescription
import fleet.common.run.api.location
import fleet.common.run.api.withLocation
import fleet.common.settings.querySettingsKey
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.forcePrependPath
import fleet.frontend.run.api.terminal.forceSetEnvironment
import fleet.java.protocol.JAVA_HOME_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask
import fleet.toolchain.common.api.get

// region Java terminal preprocessing
interface JavaToolchainTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask? {
    logger.debug { "Preprocess $runTask with java toolchain" }
    // Only an explicit `false` turns this off; an unset (null) setting still runs the
    // preprocessing.
    if (querySettingsKey(addJavaToolchainKey) == false) return runTask
    // Without a location, pick the first project root that has a Java toolchain
    val runTaskWithLocation = if (location(runTask) == null) {
      runTask.withLocation(findProjectRoots(runTask.workingDir).firstOrNull { projectRoot ->
        JAVA_HOME_TOOLCHAIN_KEY[projectRoot] != null
      })
    } else {
      runTask
    }
    // With no toolchain, the original task is returned, not the copy that was given a location.
    val javaToolchain = runTaskWithLocation.getToolchainDescription(JAVA_HOME_TOOLCHAIN_KEY) ?: return runTask
    val javaHome = javaToolchain.fileAddress.path
    // For a toolchain home at `/opt/jdk`, this gives `/opt/jdk/bin`, which is then prepended to
    // `PATH`.
    val pathDir = javaHome.child("bin").joinToString()
    logger.debug { "Set JAVA_HOME as ${javaHome.joinToString()} and add $pathDir to PATH" }
    return runTaskWithLocation
      .forceSetEnvironment("JAVA_HOME", javaHome.joinToString())
      .forcePrependPath(pathDir)
  }
}
// endregion
