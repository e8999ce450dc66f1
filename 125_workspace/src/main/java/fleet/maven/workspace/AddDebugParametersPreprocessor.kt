/*
 * Adds Java debug agent settings to a Maven run task's environment, but only when the task has a
 * debug port and at least one DebugBackendApi is present. In every other case the task is returned
 * unchanged.
 */
package fleet.maven.workspace

import com.jetbrains.rhizomedb.EntityType
import fleet.common.topology.all
import fleet.java.workspace.buildJavaAgentDebugArgument
import fleet.java.workspace.getDebugPort
import fleet.java.workspace.withJvmAutoAttach
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.run.RunTask
import fleet.workspace.run.api.RunTaskPreprocessor

internal data class AddDebugParametersPreprocessor(override val eid: Int) : RunTaskPreprocessor {
  companion object : EntityType<AddDebugParametersPreprocessor>(AddDebugParametersPreprocessor::class, ::AddDebugParametersPreprocessor, RunTaskPreprocessor)

  /**
   * The takeIf turns a missing debug backend into null, so the elvis at the end falls back to the
   * original runTask.
   */
  override suspend fun preprocess(runTask: RunTask): RunTask = runTask.getDebugPort()?.takeIf { all(DebugBackendApi).any() }?.let { debugPort ->
    val debugEnvParameter = buildJavaAgentDebugArgument(debugPort)
    // Copying into a new HashMap lets the task's own environment map stay unmodified while
    // MAVEN_OPTS is rewritten.
    val env = HashMap(runTask.environment)
    // Existing options are kept and the agent argument is appended after a space, so "-Xmx1g"
    // becomes "-Xmx1g <agent argument>".
    env["MAVEN_OPTS"] = if (env.containsKey("MAVEN_OPTS")) {
      "${env["MAVEN_OPTS"]} $debugEnvParameter"
    }
    else debugEnvParameter
    runTask.copy(environment = env).withJvmAutoAttach()

  } ?: runTask
}
