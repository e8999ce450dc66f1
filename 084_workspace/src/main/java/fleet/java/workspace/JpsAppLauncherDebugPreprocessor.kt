/*
 * Switches a run task to JVM auto-attach when debugging is requested, and returns it unchanged
 * otherwise.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import fleet.common.run.api.debug
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

data class JpsAppLauncherDebugPreprocessor(override val eid: EID) : RunTaskPreprocessor {
  companion object : EntityType<JpsAppLauncherDebugPreprocessor>(
    JpsAppLauncherDebugPreprocessor::class,
    ::JpsAppLauncherDebugPreprocessor,
    RunTaskPreprocessor
  )

  override suspend fun preprocess(runTask: RunTask): RunTask {
    /**
     * Only the debug flag decides the result.
     */
    if (runTask.debug) {
      return runTask.withJvmAutoAttach()
    } else {
      return runTask
    }
  }
}
