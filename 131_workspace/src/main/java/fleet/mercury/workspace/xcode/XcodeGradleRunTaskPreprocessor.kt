/*
 * When a run task carries an Xcode toolchain description, this adds a DEVELOPER_DIR environment
 * variable set to that toolchain's path. Tasks without that description are returned unchanged.
 * The companion object registers the class as an entity type of RunTaskPreprocessor.
 */
package fleet.mercury.workspace.xcode

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.getToolchainDescription
import fleet.mercury.protocol.XCODE_TOOLCHAIN_KEY
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

private val logger: KLogger = KLoggers.logger(XcodeGradleRunTaskPreprocessor::class)

data class XcodeGradleRunTaskPreprocessor(override val eid: EID) : RunTaskPreprocessor {

  override suspend fun preprocess(runTask: RunTask): RunTask {
    logger.debug { "Preprocess Gradle $runTask with xcode toolchain" }

    val xcodeLocation = runTask.getToolchainDescription(XCODE_TOOLCHAIN_KEY) ?: return runTask

    val xcodeDeveloperDir = xcodeLocation.fileAddress.path.joinToString()

    logger.debug { "Set DEVELOPER_DIR as $xcodeDeveloperDir" }
    // copy builds a new task and leaves the input as it was, and Map.plus replaces any
    // DEVELOPER_DIR value the task already had.
    return runTask.copy(
      environment = runTask.environment + ("DEVELOPER_DIR" to xcodeDeveloperDir)
    )
  }

  companion object : EntityType<XcodeGradleRunTaskPreprocessor>(
    XcodeGradleRunTaskPreprocessor::class,
    ::XcodeGradleRunTaskPreprocessor,
    RunTaskPreprocessor
  )
}
