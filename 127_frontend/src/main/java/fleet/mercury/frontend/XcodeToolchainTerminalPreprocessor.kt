/*
 * Rewrites a run task so that DEVELOPER_DIR is set to the Xcode toolchain's path. Tasks with no
 * Xcode toolchain description are returned unchanged.
 */
package fleet.mercury.frontend

import fleet.common.run.api.getToolchainDescription
import fleet.frontend.run.api.terminal.RunTerminalPreprocessor
import fleet.frontend.run.api.terminal.forceSetEnvironment
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask

class XcodeToolchainTerminalPreprocessor : RunTerminalPreprocessor {
  override suspend fun preprocess(runTask: RunTask): RunTask {
    logger.debug { "Preprocess $runTask with xcode toolchain" }
    val defaultRuntime = runTask.getToolchainDescription(XCODE_TOOLCHAIN_KEY) ?: return runTask

    val runtimePath = defaultRuntime.fileAddress.path.joinToString()
    logger.debug { "Set DEVELOPER_DIR as $runtimePath" }
    return runTask.forceSetEnvironment("DEVELOPER_DIR", runtimePath)
  }
}
