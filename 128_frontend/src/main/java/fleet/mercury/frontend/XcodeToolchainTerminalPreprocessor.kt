/*
 * Rewrites a run task so that DEVELOPER_DIR points at the Xcode toolchain's location when the task
 * names one; otherwise the task passes through unchanged.
 */
package fleet.mercury.frontend

import fleet.common.run.api.getToolchainDescription
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.forceSetEnvironment
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask
import fleet.toolchain.protocol.ToolchainDescription

interface XcodeToolchainTerminalPreprocessor : RunTerminalPreprocessor {

  override suspend fun preprocess(runTask: RunTask): RunTask {
    logger.debug { "Preprocess $runTask with xcode toolchain" }
    val toolchainDescription = runTask.getToolchainDescription(XCODE_TOOLCHAIN_KEY)
    // Any other lookup result, including null, leaves the task as it was.
    if (toolchainDescription is ToolchainDescription) {
      // The path's elements are joined into a single string to form the variable's value.
      val runtimePath = toolchainDescription.fileAddress.path.joinToString()
      logger.debug { "Set DEVELOPER_DIR as $runtimePath" }
      return runTask.forceSetEnvironment("DEVELOPER_DIR", runtimePath)
    } else {
      return runTask
    }
  }
}
