/*
 * Points a terminal run task at the project's Java toolchain. JAVA_HOME is set to the runtime
 * path, and the runtime's bin directory is prepended to PATH. The task is returned unchanged when
 * the addJavaToolchainKey setting is false or no toolchain description is found.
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
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

@Suppress("UnstableApiUsage", "EXPERIMENTAL_API_USAGE")
class JavaToolchainTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    if (logger.isDebugEnabled) logger.debug("Preprocess $runTask with java toolchain")
    if (!querySettingsKey(addJavaToolchainKey)) return runTask
    // A task without a location gets the first project root of its working directory that has a
    // JAVA_HOME toolchain set.
    val taskWithLocation =
      if (runTask.location() == null) runTask.withLocation(
        findProjectRoots(runTask.workingDir).firstOrNull { JAVA_HOME_TOOLCHAIN_KEY.get(it) != null })
      else runTask
    // The fallback is runTask rather than taskWithLocation, so a location attached above is
    // dropped here.
    val runtime = taskWithLocation.getToolchainDescription(JAVA_HOME_TOOLCHAIN_KEY) ?: return runTask
    val runtimePath = runtime.fileAddress.path
    val binPath = runtimePath.child("bin").joinToString()
    if (logger.isDebugEnabled) {

      logger.debug("Set JAVA_HOME as ${runtimePath.joinToString()} " +
                   "and add $binPath " +
                   "to PATH")
    }
    // JAVA_HOME is set first, then PATH is extended with the bin directory.
    return taskWithLocation
      .forceSetEnvironment("JAVA_HOME", runtimePath.joinToString())
      .forcePrependPath(binPath)
  }

  private companion object {
    val logger: KLogger = KLoggers.logger(JavaToolchainTerminalPreprocessor::class)
  }
}
